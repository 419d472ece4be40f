/*
 * Lists the grammatical cases a word can take, with None for a word that is not declined.
 */
package com.braladex.polyglot.grammar;

/**
 * Определяет падеж слова
 */
public enum Case {
	None,				// Не имеет падежа
	Nominative,			// именительный
	Genitive,			// родительный
	Dative,				// дательный
	Accusative,			// винительный
	Instrumental,		// творительный
	Prepositional,		// предложный
}
