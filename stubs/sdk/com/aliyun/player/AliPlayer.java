/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player, not served by a registry): the player
 * that AliPlayerFactory makes.
 */
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
