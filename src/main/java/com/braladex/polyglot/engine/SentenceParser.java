/*
 * Splits a sentence into tokens with a state machine: nextToken classifies one character at a
 * time, parse moves between the ParserState values and collects output, and flushWord turns each
 * finished plain word into one or more entries. Brace groups such as "{name}" are kept whole with
 * their braces, while plain words end at whitespace, commas, full stops and question marks. The
 * cursor, buffer and flags are fields, so one instance must not run two parses at once.
 */
package com.braladex.polyglot.engine;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Hashtable;

import lombok.SneakyThrows;

public class SentenceParser {

    private String text;
    /**
     * Index of the next character to read; it already points past currentChar, so the pos in an
     * error message is the offending character's index plus one.
     */
    private int position = 0;
    private char currentChar;
    private StringBuilder buffer;

    // Костыль для случая, когда попадается апостроф
    private boolean apostropheSeen = false;
    /**
     * Copy of the flag passed to parse; flushWord reads it to decide whether to look words up in
     * CONTRACTIONS.
     */
    private boolean parseApostrophes;



    /**
     * Maps a lower-case contraction to its replacement words; keys use the straight apostrophe
     * because parse stores every accepted apostrophe as '\''.
     */
    private static Hashtable<String, String[]> CONTRACTIONS = buildContractions();

    /**
     * Adds a finished word unchanged when apostrophe parsing is off or its lower-cased form is not
     * a key; otherwise it adds each expansion word in order, so "Can't" becomes "can", "not".
     */
    @SuppressLint("DefaultLocale")
    private void flushWord(ArrayList<String> list, StringBuilder buffer) {
        String word = buffer.toString();
        if (!this.parseApostrophes) {
            list.add(word);
            return;
        }
        String[] expansion = CONTRACTIONS.get(word.toLowerCase());
        if (expansion == null) {
            list.add(word);
            return;
        }
        for (String v : expansion) {
            list.add(v);
        }
    }

    private static Hashtable<String, String[]> buildContractions() {
        Hashtable<String, String[]> c = new Hashtable<>();
        c.put("amn't", new String[]{"am", "not"});
        c.put("isn't", new String[]{"is", "not"});
        c.put("aren't", new String[]{"are", "not"});
        c.put("don't", new String[]{"do", "not"});
        c.put("doesn't", new String[]{"does", "not"});
        c.put("didn't", new String[]{"did", "not"});

        c.put("won't", new String[]{"will", "not"});
        c.put("wouldn't", new String[]{"would", "not"});
        c.put("shouldn't", new String[]{"should", "not"});
        c.put("can't", new String[]{"can", "not"});
        c.put("cannot", new String[]{"can", "not"});
        c.put("couldn't", new String[]{"could", "not"});
        c.put("haven't", new String[]{"have", "not"});
        c.put("hasn't", new String[]{"has", "not"});
        c.put("hadn't", new String[]{"had", "not"});
        c.put("wasn't", new String[]{"was", "not"});
        c.put("weren't", new String[]{"were", "not"});

        c.put("mayn't", new String[]{"may", "not"});
        c.put("mightn't", new String[]{"might", "not"});
        c.put("mustn't", new String[]{"must", "not"});

        c.put("i'm", new String[]{"I", "am"});
        c.put("i've", new String[]{"I", "have"});
        c.put("i'll", new String[]{"I", "will"});

        c.put("you're", new String[]{"you", "are"});
        c.put("you've", new String[]{"you", "have"});
        c.put("you'll", new String[]{"you", "will"});

        c.put("we're", new String[]{"we", "are"});
        c.put("we've", new String[]{"we", "have"});
        c.put("we'll", new String[]{"we", "will"});

        c.put("they're", new String[]{"they", "are"});
        c.put("they've", new String[]{"they", "have"});
        c.put("they'll", new String[]{"they", "will"});

        c.put("he's", new String[]{"he", "is"});
        c.put("he'll", new String[]{"he", "will"});

        c.put("she's", new String[]{"she", "is"});
        c.put("she'll", new String[]{"she", "will"});

        c.put("it's", new String[]{"it", "is"});
        c.put("it'll", new String[]{"it", "will"});

        c.put("that's", new String[]{"that", "is"});
        c.put("that'll", new String[]{"that", "will"});

        c.put("there'll", new String[]{"there", "will"});

        c.put("let's", new String[]{"let", "us"});
        c.put("what's", new String[]{"what", "is"});

        return c;
    }

    /**
     * Throws a checked Exception naming the sentence and cursor; parse passes it on through
     * SneakyThrows without declaring it.
     */
    private void throwParseError() throws Exception {
        throw new Exception("Неверное предложение: " + text + " pos=" + position);
    }

    /**
     * Once every character is used, End is returned without moving the cursor. When the flag is
     * off, apostrophes are ordinary Symbols and stay in the word as typed.
     */
    private TokenType nextToken(boolean parseApostrophes) {
        if (position >= text.length()) return TokenType.End;
        currentChar = text.charAt(position++);
        switch (currentChar) {
            case ' ':
            case '\t':
            case '\n':
            case '\r':
            case ',':
            case '.':
            case '?':
                return TokenType.Delimiter;
            case '{': return TokenType.OpenBrace;
            case '}': return TokenType.CloseBrace;
            case '\'':
            // A second apostrophe character, given by number, is treated like the straight one.
            case (char)8217:
                return parseApostrophes ? TokenType.Apostrophe : TokenType.Symbol;
            default:
                return TokenType.Symbol;
        }
    }

    /**
     * Returns plain words, expanded by flushWord, and brace groups in order; stray delimiters are
     * dropped. An unclosed "{", a "}" outside a group, a brace inside a word or a second
     * apostrophe in one word raises an Exception. Example with parseApostrophes true: "Don't
     * {go}." gives "do", "not", "{go}".
     */
    @SneakyThrows
    public ArrayList<String> parse(String text, boolean parseApostrophes) {
        this.text = text;
        this.parseApostrophes = parseApostrophes;
        position = 0;
        ParserState state = ParserState.S_0;
        TokenType token;
        buffer = new StringBuilder();
        ArrayList<String> result = new ArrayList<>();
        while (true) {
            token = nextToken(parseApostrophes);
            switch (state) {
                // Between tokens, delimiters and apostrophes are skipped, so a word never starts
                // with an apostrophe.
                case S_0: {
                    switch (token) {
                        case OpenBrace:
                            buffer.append(currentChar);
                            state = ParserState.S_keywordStart;
                            break;
                        case CloseBrace:
                            throwParseError();
                            break;
                        case Symbol:
                            buffer.append(currentChar);
                            // Reset at the start of each word so the one-apostrophe limit counts
                            // per word.
                            apostropheSeen = false;
                            state = ParserState.S_word;
                            break;
                    }
                    break;
                }
                // Right after "{", delimiters and apostrophes are skipped rather than stored, so
                // "{ go}" yields "{go}", while "{}" throws.
                case S_keywordStart: {
                    switch (token) {
                        case OpenBrace:
                        case CloseBrace:
                        case End:
                            throwParseError();
                            break;
                        case Symbol:
                            buffer.append(currentChar);
                            state = ParserState.S_keyword;
                            break;
                    }
                    break;
                }
                case S_keyword: {
                    switch (token) {
                        case End:
                        case OpenBrace:
                            throwParseError();
                            break;
                        case CloseBrace:
                            buffer.append(currentChar);
                            state = ParserState.S_0;
                            result.add(buffer.toString());
                            buffer = new StringBuilder();
                            break;
                        // Inside a group every other character is kept as read, so "{a b}" stays
                        // one token.
                        default:
                            buffer.append(currentChar);
                            break;
                    }
                    break;
                }
                case S_word:
                {
                    switch (token) {
                        case Symbol:
                            buffer.append(currentChar);
                            break;
                        case End:
                        // End is handled like a delimiter so a word at the very end of the text is
                        // still flushed.
                        case Delimiter:
                            state = ParserState.S_0;
                            flushWord(result, buffer);
                            buffer = new StringBuilder();
                            break;
                        case Apostrophe:
                            if (apostropheSeen) throwParseError();
                            apostropheSeen = true;
                            // A curly apostrophe is stored as '\'' so the word can match the keys
                            // in CONTRACTIONS.
                            buffer.append('\'');
                            break;
                        case OpenBrace:
                        case CloseBrace:
                            throwParseError();
                            break;
                    }
                    break;
                }
                default:
                    throw new Exception("Неизвестное состояние");
            }

            // The check follows the switch so the state handling sees End first and can flush or
            // reject an unfinished token.
            if (token == TokenType.End) break;
        }
        return result;
    }

    private enum ParserState {
        S_0, //Обычное состояние
        S_keywordStart, //{ встретили
        S_keyword, //символ после { встретили
        S_word //Переходим в это состояние если встречаем обычное слово
    }

    private enum TokenType {
        Symbol,
        OpenBrace,
        CloseBrace,
        Delimiter,
        Apostrophe,
        End
    }

}
