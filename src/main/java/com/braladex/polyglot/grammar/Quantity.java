package com.braladex.polyglot.grammar;

/**
 * Описывает число имени
 */
public enum Quantity {Singular, Plural}
