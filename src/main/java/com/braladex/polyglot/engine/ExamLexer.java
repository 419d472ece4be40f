/*
 * Splits an exercise sentence into word and keyword tokens with a character-driven state machine.
 * nextCharType classifies and consumes one character and stores it in currentChar. tokenize
 * switches on the state and on that class to grow buffer and emit tokens. Text in braces becomes a
 * KeyWord, text in square brackets becomes one SimpleWord that may hold spaces and punctuation,
 * and other runs between delimiters become plain SimpleWords. Malformed input raises an Exception,
 * which tokenize rethrows without declaring it.
 */
package com.braladex.polyglot.engine;

import java.util.ArrayList;

public class ExamLexer {
    public enum TokenType {
        SimpleWord,
        KeyWord
    }

    /**
     * An inner class, so each token keeps a reference to its lexer.
     */
    public class Token {
        public String text;
        public TokenType type;

        Token(String t, TokenType tp){
            text = t;
            type = tp;
        }
    }

    enum CharType {
        Symbol,
        OpenBrace,
        CloseBrace,
        Delimiter,
        OpenSquareBrace,
        CloseSquareBrace,
        End
    }

    enum LexerState {
        S_0,
        S_keywordStart,
        S_keyword,
        S_compoundWordStart,
        S_compoundWord,
        S_word
    }

    private StringBuilder buffer;
    private String input;
    private int position = 0;
    private char currentChar;

    /**
     * Always throws. The reported position is already one past the offending character.
     */
    private void fail() throws Exception {
        throw  new Exception("Неверное предложение: " + input + " pos=" + position);
    }

    private CharType nextCharType() {
        // End does not advance position or change currentChar, so asking again keeps returning
        // End.
        if (position >= input.length()) return  CharType.End;
        currentChar = input.charAt(position++);
        switch(currentChar) {
            case '{':
                return CharType.OpenBrace;
            case '}':
                return CharType.CloseBrace;
            case ',':
            case '.':
            case ' ':
            case '!':
            case '?':
                return CharType.Delimiter;
            case '[':
                return CharType.OpenSquareBrace;
            case ']':
                return CharType.CloseSquareBrace;
            default:
                return CharType.Symbol;
        }
    }

    /**
     * Resets all fields first, so one instance can be reused for successive sentences. Example:
     * "{go} home." gives KeyWord "go" then SimpleWord "home", and an empty string gives an empty
     * list.
     */
    public ArrayList<Token> tokenize(String inputText)  {
        try {
            input = inputText;
            position = 0;
            LexerState state = LexerState.S_0;
            buffer = new StringBuilder();

            ArrayList<Token> result = new ArrayList<>();

            CharType ct = nextCharType();
            while(true) {

                switch(state) {
                    case S_0:
                        // Delimiters and End between tokens are skipped here. The fail cases need
                        // no break because fail always throws.
                        switch(ct) {
                            case OpenBrace:
                                state = LexerState.S_keywordStart;
                                break;
                            case CloseBrace:
                            case CloseSquareBrace:
                                fail();
                            case OpenSquareBrace:
                                state = LexerState.S_compoundWordStart;
                                break;
                            case Symbol:
                                buffer.append(currentChar);
                                state = LexerState.S_word;
                                break;
                        }
                        break;
                    case S_keywordStart:
                        // Delimiters right after an opening brace are ignored, so "{ go}" still
                        // gives the keyword "go".
                        switch(ct) {
                            case Symbol:
                                buffer.append(currentChar);
                                state = LexerState.S_keyword;
                                break;
                            case OpenBrace:
                            case OpenSquareBrace:
                            case CloseBrace:
                            case CloseSquareBrace:
                            case End:
                                fail();
                        }
                        break;
                    case S_compoundWordStart:
                        // As with keywords, delimiters right after an opening bracket are dropped.
                        switch(ct) {
                            case Symbol:
                                buffer.append(currentChar);
                                state = LexerState.S_compoundWord;
                                break;
                            case OpenBrace:
                            case OpenSquareBrace:
                            case CloseBrace:
                            case CloseSquareBrace:
                            case End:
                                fail();
                        }
                        break;
                    case S_word:
                        switch(ct){
                            // Delimiter or End closes a plain word. Because End reaches this
                            // switch, a last word with no trailing delimiter is still emitted.
                            case End:
                            case Delimiter:
                                state = LexerState.S_0;
                                result.add(new Token(buffer.toString(), TokenType.SimpleWord));
                                buffer = new StringBuilder();
                                break;
                            // A brace touching a word, as in "go{", fails, so a delimiter must
                            // separate them.
                            case OpenBrace:
                            case OpenSquareBrace:
                            case CloseBrace:
                            case CloseSquareBrace:
                                fail();
                            default:
                                buffer.append(currentChar);
                        }
                        break;
                    case S_keyword:
                        switch(ct) {
                            // Delimiters fall to default and are kept, so a keyword may contain
                            // spaces. An unclosed brace fails at End.
                            case CloseBrace:
                                state = LexerState.S_0;
                                result.add(new Token(buffer.toString(), TokenType.KeyWord));
                                buffer = new StringBuilder();
                                break;
                            case End:
                            case OpenSquareBrace:
                            case CloseSquareBrace:
                            case OpenBrace:
                                fail();
                            default:
                                buffer.append(currentChar);
                                break;
                        }
                        break;
                    case S_compoundWord:
                        switch(ct) {
                            // The closing bracket emits the collected text, delimiters included,
                            // as one SimpleWord.
                            case CloseSquareBrace:
                                state = LexerState.S_0;
                                result.add(new Token(buffer.toString(), TokenType.SimpleWord));
                                buffer = new StringBuilder();
                                break;
                            case OpenBrace:
                            case OpenSquareBrace:
                            case CloseBrace:
                            case End:
                                fail();
                            default:
                                buffer.append(currentChar);
                                break;
                        }
                        break;
                    default:
                        throw new Exception("Неизвестное состояние");
                }

                // End passes through the state switch once before the loop stops, so a pending
                // state can still emit or fail.
                if (ct == CharType.End) break;
                else {
                    ct = nextCharType();
                }
            }

            return result;
        } catch (Exception e) {
            // Callers receive the original Exception even though tokenize declares none.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so T is inferred as RuntimeException at the call site
        // and any Throwable passes through unchanged. The return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
