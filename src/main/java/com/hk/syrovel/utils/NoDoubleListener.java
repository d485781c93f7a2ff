package com.hk.syrovel.utils;

/**
 * The app's name for the framework's click listener that ignores a second tap within a second.
 */
public abstract class NoDoubleListener extends com.lorbera.framework.utils.NoDoubleListener {
}
