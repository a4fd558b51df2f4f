/*
 * Lists the two weight units a value can be in: kilograms or pounds.
 */
package com.galrevio.pharmapedia.bmi

enum class WeightUnit { KG, LB }
