/*
 * Lists the three grammatical genders: male, female and neuter.
 */
package com.braladex.polyglot.grammar;

/**
 * Род
 */
public enum Gender {
	Male, Female, Neuter
}
