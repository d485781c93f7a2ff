/*
 * Empty type with no members; its instances hold no data.
 */
package com.lorbera.user.model;

public class PickerGradeModel {
}
