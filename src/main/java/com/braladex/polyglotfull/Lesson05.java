/*
 * Runs lesson 5. Each round picks one of five exercise kinds at random and builds an English
 * sentence plus its Russian translation from random nouns, adjectives, verbs and time phrases:
 * comparison of adjectives, "to be" or a full verb with a point in time, and "to be" or a full
 * verb with a duration. startRound picks the kind and calls the matching setUp method, which fills
 * englishAnswer, nativeAnswer, subject, time, form and the static option arrays, then resets step to
 * Step1. showStep dispatches on the same currentType to a method that, for the current step,
 * fills two option rows, each paired with a NextStep value. It reads arrays only the matching
 * setUp fills, so a setUp must run before it. The help menu reads the type, form, time and verb
 * left by the last round.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.braladex.tools.common.DebugLog;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.grammar.Adjective;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Gender;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.Quantity;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Word;

import java.util.Arrays;
import java.util.Collections;

public class Lesson05 extends LessonActivity {

    /**
     * Set in startRound and read by showStep and the help menu. Because it is static, the
     * value is shared across every instance of this activity and survives it being recreated.
     */
    private static ExerciseType currentType;

    /**
     * Set only by setUpAdjectiveRound. advanceAdjectiveRound reads it to decide whether the
     * adjective step ends at Check (Absolute) or goes on to Step7.
     */
    private static Adjective.Degree degree;

    /**
     * Filled by setUpAdjectiveRound with six "to be" forms for the adjective exercise.
     */
    private static String[] adjectiveOptions;
    /**
     * Filled by the period and duration setUps with four time phrases, one of which is the correct
     * phrase.
     */
    private static String[] choiceOptions;
    /**
     * Question-word options for the two "to be" time exercises, built around the helper chosen in
     * setUp.
     */
    private static String[] verbOptions;
    /**
     * Subject options. The adjective round picks four, the other rounds pick six.
     */
    private static String[] subjectOptions;
    /**
     * The six shuffled degree forms from adjectiveFormOptions.
     */
    private static String[] adjectiveChoices;
    /**
     * Article distractors shown next to the adjective choices.
     */
    private static String[] articles = {"a", "the", "an", "as"};
    /**
     * Words shown where "than" is expected in a comparison.
     */
    private static String[] confusableWords = {"then", "the", "than", "there"};
    /**
     * Shuffled in place by each time-based setUp. Because it is static, its order carries over
     * from one round to the next.
     */
    private static String[] prepositions = {"on", "in", "at", "by", "ago", "to"};

    // Period and to be
    private static String[] ruWeekdayNames = new String[] {"в понедельник", "во вторник", "в среду", "в четверг", "в пятницу", "в субботу", "в воскресенье"};
    /**
     * Parallel to ruWeekdayNames: index i in one names the same day as index i in the other. This
     * matters because both lists are read with a single columnNum.
     */
    private static String[] enWeekdayNames = new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * Russian month phrases with the preposition built in. Index i matches enMonthNames[i].
     */
    private static String[] ruMonthNames = new String[] {"в январе", "в феврале", "в марте", "в апреле", "в мае", "в июне", "в июле", "в августе", "в сентябре", "в октябре", "в ноябре", "в декабре"};
    /**
     * English month names. The "in" comes from enPeriodPrepositions, not from the entries.
     */
    private static String[] enMonthNames = new String[] {"January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Russian seasons take no preposition. Index i matches enSeasonNames[i].
     */
    private static String[] ruSeasonNames = new String[] {"зимой", "весной", "летом", "осенью"};
    private static String[] enSeasonNames = new String[] {"winter", "spring", "summer", "autumn"};
    /**
     * Clock hours, kept parallel to enSmallNumbers.
     */
    private static String[] ruSmallNumbers = new String[] {"в пять", "в шесть", "в семь", "в восемь"};
    private static String[] enSmallNumbers = new String[] {"five", "six", "seven", "eight"};
    /**
     * Indexed by table number, in the order of enPeriodTables: weekdays take "on", months and
     * seasons take "in", hours take "at". For example, tableNum 1 with columnNum 2 gives "in" +
     * "March", which pairs with "в марте".
     */
    private static String[] enPeriodPrepositions = {"on", "in", "in", "at"};
    /**
     * ruPeriodTables and enPeriodTables must list their tables in the same order, and each pair
     * must have the same length. Both are read with the same tableNum and columnNum, which are
     * drawn from the English length.
     */
    private static String[][] ruPeriodTables = {ruWeekdayNames, ruMonthNames, ruSeasonNames, ruSmallNumbers};
    /**
     * English side of the period tables. Its length bounds tableNum, and each table's length
     * bounds columnNum.
     */
    private static String[][] enPeriodTables = {enWeekdayNames, enMonthNames, enSeasonNames, enSmallNumbers};
    // Durations
    private static String[] ruDayDurations = new String[] {"день", "2 дня", "3 дня", "4 дня", "5 дней", "6 дней"};
    /**
     * Every duration table holds six entries in the same count order, from one to six. The
     * duration setUps read one column across all five tables.
     */
    private static String[] enDayDurations = new String[] {"a day", "2 days", "3 days", "4 days", "5 days", "6 days"};
    private static String[] ruMonthDurations = new String[] {"месяц", "2 месяца", "3 месяца", "4 месяца", "5 месяцев", "6 месяцев"};
    private static String[] enMonthDurations = new String[] {"a month", "2 months", "3 months", "4 months", "5 months", "6 months"};
    private static String[] ruYearDurations = new String[] {"год", "2 года", "3 года", "4 года", "5 лет", "6 лет"};
    private static String[] enYearDurations = new String[] {"a year", "2 years", "3 years", "4 years", "5 years", "6 years"};
    private static String[] ruWeekDurations = new String[] {"неделю", "2 недели", "3 недели", "4 недели", "5 недель", "6 недель"};
    private static String[] enWeekDurations = new String[] {"a week", "2 weeks", "3 weeks", "4 weeks", "5 weeks", "6 weeks"};
    private static String[] ruHourDurations = new String[] {"час", "2 часа", "3 часа", "4 часа", "5 часов", "6 часов"};
    private static String[] enHourDurations = new String[] {"an hour", "2 hours", "3 hours", "4 hours", "5 hours", "6 hours"};
    /**
     * The Russian tables must keep the same order as enDurationTables. One tableNum and columnNum
     * index both.
     */
    private static String[][] ruDurationTables = {ruDayDurations, ruMonthDurations, ruYearDurations,
            ruWeekDurations, ruHourDurations};
    /**
     * Five tables. setUpDurationRound builds one candidate per table, so the duration answer
     * always has five units to choose from.
     */
    private static String[][] enDurationTables = {enDayDurations, enMonthDurations, enYearDurations,
            enWeekDurations, enHourDurations};

    // All three degrees of the given adjective and of another random one, shuffled
    private String[] adjectiveFormOptions(Adjective adjective)
    {
        // Slots 0–2 hold the other adjective's degrees and slots 3–5 hold the given adjective's
        // degrees, all declined as male singular English.
        String[] options = new String[6];

        Adjective otherAdjective;
        // The loop ends only once an adjective not equal to the given one is drawn, so adjectives
        // must hold at least two distinct entries.
        do {
            otherAdjective = adjectives.get(random.nextInt(adjectives.size()));
        } while (otherAdjective.equals(adjective));
        options[0] = otherAdjective.decline(Lang.Eng, Adjective.Degree.Absolute, Gender.Male, Quantity.Singular);
        options[1] = otherAdjective.decline(Lang.Eng, Adjective.Degree.Comparative, Gender.Male, Quantity.Singular);
        options[2] = otherAdjective.decline(Lang.Eng, Adjective.Degree.Superlative, Gender.Male, Quantity.Singular);

        options[3] = adjective.decline(Lang.Eng, Adjective.Degree.Absolute, Gender.Male, Quantity.Singular);
        options[4] = adjective.decline(Lang.Eng, Adjective.Degree.Comparative, Gender.Male, Quantity.Singular);
        options[5] = adjective.decline(Lang.Eng, Adjective.Degree.Superlative, Gender.Male, Quantity.Singular);
        // Arrays.asList is backed by the array, so shuffling the list reorders options itself.
        // That is why the array can be returned directly.
        Collections.shuffle(Arrays.asList(options));
        return options;
    }

    // Adjective
    private void setUpAdjectiveRound()
    {
        try {
            // The adjective is fixed for the round. Only the sentence form is re-rolled in the
            // loop below.
            Adjective adjective = adjectives.get(random.nextInt(adjectives.size()));
            degree = Adjective.Degree.Random();
            noun = nouns.get(random.nextInt(nouns.size()));
            Noun otherNoun;
            // Draws a second noun that is not the same subject as the first. It is used only in
            // the comparative, as the noun after "than".
            do {
                otherNoun = nouns.get(random.nextInt(nouns.size()));
            } while (Sentence.isSameSubject(noun.word, otherNoun.word));
            // Only comparatives vary in tense. Absolute and superlative sentences are always built
            // in the present.
            time = degree == Adjective.Degree.Comparative ? Time.Random() : Time.Present;
            // Only a subject whose word is "She" (any case) declines the adjective as female.
            // Every other subject, including plural ones, uses Male with its own quantity.
            Gender gender = noun.word.equalsIgnoreCase("She") ? Gender.Female : Gender.Male;
            String answer;
            // Re-rolls the form until the English text differs from the previous round's
            // englishAnswer, so the same sentence is never set twice in a row.
            do {
                form = Sentence.Form.Random();
                Sentence sentence = new Sentence();

                // A question puts the "to be" question word first. No verb follows the subject
                // then, except "be" in the future, which gives the order question word, subject,
                // "be", adjective.
                if (form == Sentence.Form.Question) sentence.appendWord(Sentence.questionWordBe(time, noun));
                sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));
                if (form != Sentence.Form.Question)
                    sentence.appendWord(toBeVerb.englishForm(time, form, noun));
                else
                {
                    if (time == Time.Future)
                        sentence.appendWord("be");
                }

                // Only the superlative gets "the" before the adjective.
                if (degree == Adjective.Degree.Superlative) sentence.appendWord("the");
                sentence.appendWord(adjective.decline(Lang.Eng, degree, gender, noun.quantity));
                if (degree == Adjective.Degree.Comparative)
                {
                    sentence.appendWord("than");
                    // The compared noun is inflected in the genitive for English, after "than".
                    sentence.appendWord(otherNoun.get(Lang.Eng, Case.Genitive));
                }
                answer = sentence.build(form);
            } while (answer.equals(englishAnswer));
            // Committed only after the loop, so the next round compares against this sentence.
            englishAnswer = answer;
            nextStep = NextStep.Step1;
            resetAnswer();

            // Ru sentence
            Sentence sentence = new Sentence();
            sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
            String helper = toBeVerb.russianForm(time, form, noun);
            // russianForm can return an empty string. The check skips it so no empty word is added
            // to the Russian sentence.
            if (helper.length() != 0) sentence.appendWord(helper);
            String adjRu = adjective.decline(Lang.Rus, degree, gender, noun.quantity);
            sentence.appendWord(adjRu);
            if (degree == Adjective.Degree.Comparative)
            {
                // A Russian comparative built with "более" is followed by "чем" and the noun in
                // the nominative. A one-word comparative takes the noun in the genitive instead.
                if (adjRu.contains("более"))
                    sentence.appendWord("чем").appendWord(otherNoun.get(Lang.Rus, Case.Nominative));
                else
                    sentence.appendWord(otherNoun.get(Lang.Rus, Case.Genitive));
            }
            nativeAnswer = sentence.build(form);

            // In a question the helper that follows the subject is only "be" (future). Otherwise
            // it is the full English "to be" form, which buildChoices uses as the correct entry
            // among six toBeForms.
            helper = form == Sentence.Form.Question ? "be" : toBeVerb.englishForm(time, form, noun);
            adjectiveOptions = buildChoices(toBeForms, helper, 6);
            subjectOptions = buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 4);
            // Six choices: all three degrees of this adjective plus three of another, so the
            // learner must pick both the word and the degree.
            adjectiveChoices = adjectiveFormOptions(adjective);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    private void advanceAdjectiveRound()
    {
        try {
            // The first row is always paired with the NextStep to use when a word from it is
            // chosen, and the second row likewise. Step6 appears only as a case label here; no
            // call in this method passes it.
            switch (nextStep)
            {
                case Step1:
                    showFirstOptions(NextStep.Step2, toBeQuestionWords);
                    // A subject chosen first leads to Step4 (negative "to be" forms) for negative
                    // sentences and to Step3 otherwise.
                    showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, subjectOptions);
                    break;
                case Step2:
                    showFirstOptions(NextStep.Step5, adjectiveOptions);
                    // After the question word and subject, a future question still needs "be"
                    // (Step3). Other tenses go straight to the adjective choices (Step5).
                    showSecondOptions(time == Time.Future ? NextStep.Step3 : NextStep.Step5, subjectOptions);
                    break;
                case Step3:
                    showFirstOptions(NextStep.Step5, adjectiveOptions);
                    showSecondOptions(NextStep.Step8, articles);
                    break;
                case Step4:
                    showFirstOptions(NextStep.Step5, negativeToBeForms);
                    showSecondOptions(NextStep.Step8, articles);
                    break;
                case Step5:
                    // An absolute-degree sentence ends at the adjective. Comparative and
                    // superlative go on to Step7.
                    showFirstOptions(degree == Adjective.Degree.Absolute ? NextStep.Check : NextStep.Step7, adjectiveChoices);
                    showSecondOptions(NextStep.Step8, articles);
                    break;
                case Step6:
                    showFirstOptions(degree == Adjective.Degree.Absolute ? NextStep.Check : NextStep.Step7, adjectiveChoices);
                    showSecondOptions(NextStep.Step9, confusableWords);
                    break;
                case Step7:
                    // Genitive noun options end the sentence. Choosing a word that looks like
                    // "than" instead leads to Step9.
                    showFirstOptions(NextStep.Check, nounOptions(Case.Genitive));
                    showSecondOptions(NextStep.Step9, confusableWords);
                    break;
                case Step8:
                    showFirstOptions(NextStep.Check, adjectiveChoices);
                    // A null second row is passed on the last steps, where only one row of choices
                    // remains.
                    showSecondOptions(NextStep.Check, null);
                    break;
                case Step9:
                    showFirstOptions(NextStep.Check, nounOptions(Case.Genitive));
                    showSecondOptions(NextStep.Check, null);
                    break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    // Time and To be
    private void setUpPeriodRound()
    {
        try {
            noun = nouns.get(random.nextInt(nouns.size()));
            // Only the first two entries of wordPairs are ever drawn, so wordPairs must hold at
            // least two.
            Word pair = wordPairs.get(random.nextInt(2));
            // Period rounds use only the past or the future, never the present.
            time = random.nextBoolean() ? Time.Past : Time.Future;
            int tableNum = random.nextInt(enPeriodTables.length);
            int columnNum = random.nextInt(enPeriodTables[tableNum].length);
            // helper stays "will" for statements and negatives. It is replaced by the "to be"
            // question word only when the form is a question. Either way it is the correct entry
            // passed to buildChoices for verbOptions below.
            String answer, helper = "will";

            do {
                form = Sentence.Form.Random();
                Sentence sentence = new Sentence();
                if (form == Sentence.Form.Question)
                {
                    helper = Sentence.questionWordBe(time, noun);
                    sentence.appendWord(helper);
                }
                sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));
                if (form != Sentence.Form.Question)
                    sentence.appendWord(toBeVerb.englishForm(time, form, noun));
                else
                {
                    if (time == Time.Future)
                        sentence.appendWord("be");
                }
                sentence.appendWord(pair.getText(Lang.Eng));
                // The preposition is chosen by table, not by word. For example, tableNum 0 with
                // columnNum 2 gives "on Wednesday", matching Russian "в среду".
                sentence.appendWord(enPeriodPrepositions[tableNum]);
                sentence.appendWord(enPeriodTables[tableNum][columnNum]);
                answer = sentence.build(form);
            } while (answer.equals(englishAnswer));
            englishAnswer = answer;
            nextStep = NextStep.Step1;
            resetAnswer();

            // Ru sentence
            Sentence sentence = new Sentence();
            sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
            String helper2 = toBeVerb.russianForm(time, form, noun);
            if (helper2.length() != 0) sentence.appendWord(helper2);
            sentence.appendWord(pair.getText(Lang.Rus));
            // The Russian phrase already carries its preposition, so no separate word is added,
            // unlike the English side.
            sentence.appendWord(ruPeriodTables[tableNum][columnNum]);
            nativeAnswer = sentence.build(form);

            // Distractors come from the same table as the answer, so every option is, for example,
            // a month when a month is expected.
            choiceOptions = buildChoices(enPeriodTables[tableNum], enPeriodTables[tableNum][columnNum], 4);
            Collections.shuffle(Arrays.asList(choiceOptions));
            subjectOptions = buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 6);
            verbOptions = buildChoices(toBeQuestionWords, helper, 4);
            // Shuffles the shared static array in place, so the preposition order changes each
            // round.
            Collections.shuffle(Arrays.asList(prepositions));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    private void advancePeriodRound()
    {
        try {
            switch (nextStep)
            {
                // Same entry logic as the adjective round: a question word leads to Step2, a
                // subject leads to Step3, or to Step4 for negatives.
                case Step1:
                    showFirstOptions(NextStep.Step2, verbOptions);
                    showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, subjectOptions);
                    break;
                case Step2:
                    // complementOptions is a first row offered at every "to be" step. Choosing
                    // from it jumps to Step6, where the time phrase is picked.
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, subjectOptions);
                    break;
                case Step3:
                    // Recomputed on each visit, so buildChoices draws a fresh six-item set whenever
                    // Step3 is shown.
                    String helper = form == Sentence.Form.Question ? "be" : toBeVerb.englishForm(time, form, noun);
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(NextStep.Step5, buildChoices(toBeForms, helper, 6));
                    break;
                case Step4:
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(NextStep.Step5, negativeToBeForms);
                    break;
                case Step5:
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step6:
                    // Choosing the time phrase ends the round. Choosing a preposition first leads
                    // to Step7, which then offers the phrase alone.
                    showFirstOptions(NextStep.Check, choiceOptions);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step7:
                    showFirstOptions(NextStep.Check, choiceOptions);
                    showSecondOptions(NextStep.Check, null);
                    break;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    // Duration
    private void setUpDurationRound() {
        try {
            // Same set-up as the period round, but the time phrase is a duration.
            noun = nouns.get(random.nextInt(nouns.size()));
            Word pair = wordPairs.get(random.nextInt(2));
            time = random.nextBoolean() ? Time.Past : Time.Future;
            int tableNum = random.nextInt(enDurationTables.length);
            int columnNum = random.nextInt(enDurationTables[tableNum].length);
            String answer, helper = "will";

            do {
                form = Sentence.Form.Random();
                Sentence sentence = new Sentence();
                if (form == Sentence.Form.Question) {
                    helper = Sentence.questionWordBe(time, noun);
                    sentence.appendWord(helper);
                }
                sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));
                if (form != Sentence.Form.Question)
                    sentence.appendWord(toBeVerb.englishForm(time, form, noun));
                else {
                    if (time == Time.Future)
                        sentence.appendWord("be");
                }
                sentence.appendWord(pair.getText(Lang.Eng));
                // A future duration is preceded by "in" and a past one is followed by "ago". For
                // example, Past with tableNum 2 and columnNum 4 gives "5 years ago" and "5 лет
                // назад".
                if (time == Time.Future) sentence.appendWord("in");
                sentence.appendWord(enDurationTables[tableNum][columnNum]);
                if (time == Time.Past) sentence.appendWord("ago");
                answer = sentence.build(form);
            } while (answer.equals(englishAnswer));
            englishAnswer = answer;
            nextStep = NextStep.Step1;
            resetAnswer();

            // Ru sentence
            Sentence sentence = new Sentence();
            sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
            String helper2 = toBeVerb.russianForm(time, form, noun);
            if (helper2.length() != 0) sentence.appendWord(helper2);
            sentence.appendWord(pair.getText(Lang.Rus));
            if (time == Time.Future) sentence.appendWord("через");
            sentence.appendWord(ruDurationTables[tableNum][columnNum]);
            if (time == Time.Past) sentence.appendWord("назад");
            nativeAnswer = sentence.build(form);

            // Takes the same column from every duration table. For columnNum 4 that gives "5
            // days", "5 months", "5 years", "5 weeks", "5 hours", so the options differ only in
            // the unit. All tables must be at least as long as the chosen table, or the loop
            // throws.
            String[] correctOptions = new String[enDurationTables.length];
            for (int i = 0; i < correctOptions.length; i++)
                correctOptions[i] = enDurationTables[i][columnNum];
            choiceOptions = buildChoices(correctOptions, enDurationTables[tableNum][columnNum], 4);
            subjectOptions = buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 6);
            verbOptions = buildChoices(toBeQuestionWords, helper, 4);
            // Shuffled after buildChoices so the correct unit's position is not fixed.
            Collections.shuffle(Arrays.asList(choiceOptions));
            Collections.shuffle(Arrays.asList(prepositions));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    private void advanceDurationRound()
    {
        try {
            switch (nextStep)
            {
                case Step1:
                    showFirstOptions(NextStep.Step2, verbOptions);
                    showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, subjectOptions);
                    break;
                case Step2:
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, subjectOptions);
                    break;
                case Step3:
                    String helper = form == Sentence.Form.Question ? "be" : toBeVerb.englishForm(time, form, noun);
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(NextStep.Step5, buildChoices(toBeForms, helper, 6));
                    break;
                case Step4:
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(NextStep.Step5, negativeToBeForms);
                    break;
                case Step5:
                    showFirstOptions(NextStep.Step6, complementOptions);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step6:
                    // In the past, "ago" still has to follow the duration, so choosing the
                    // duration leads to Step7. In the future, "in" came earlier and the round ends
                    // at Check.
                    showFirstOptions(time == Time.Past ? NextStep.Step7 : NextStep.Check, choiceOptions);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step7:
                    showFirstOptions(NextStep.Check, choiceOptions);
                    // Unlike the period round, Step7 here still offers prepositions, so "ago" can
                    // be chosen after the duration.
                    showSecondOptions(NextStep.Check, prepositions);
                    break;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    // Time and Verb
    private void setUpVerbRound() {
        try {
            // The subject and the other noun must differ. The other noun is used only when the
            // verb takes an object.
            noun = nouns.get(random.nextInt(nouns.size()));
            Noun otherNoun;
            do {
                otherNoun = nouns.get(random.nextInt(nouns.size()));
            } while (Sentence.isSameSubject(noun.word, otherNoun.word));
            // Sets the inherited verb field, which updateVerbRoundViews and the help menu read
            // later.
            currentVerb = verbs.get(random.nextInt(verbs.size()));
            time = random.nextBoolean() ? Time.Past : Time.Future;
            int tableNum = random.nextInt(enPeriodTables.length);
            int columnNum = random.nextInt(enPeriodTables[tableNum].length);
            String answer;

            do {
                form = Sentence.Form.Random();
                Sentence sentence = new Sentence();
                // A full-verb question uses Sentence.questionWord rather than the "to be" question
                // word, and puts no extra "be" after the subject.
                if (form == Sentence.Form.Question)
                    sentence.appendWord(Sentence.auxiliary(time, noun));
                sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));

                sentence.appendWord(currentVerb.englishForm(time, form, noun));
                // A verb whose objectCase is None takes no object noun. Otherwise the other noun
                // is inflected in that case, in both languages.
                if (currentVerb.objectCase != Case.None)
                    sentence.appendWord(otherNoun.get(Lang.Eng, currentVerb.objectCase));
                sentence.appendWord(enPeriodPrepositions[tableNum]);
                sentence.appendWord(enPeriodTables[tableNum][columnNum]);
                answer = sentence.build(form);
            } while (answer.equals(englishAnswer));
            englishAnswer = answer;
            nextStep = NextStep.Step1;
            resetAnswer();

            // Ru sentence
            Sentence sentence = new Sentence();
            sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
            sentence.appendWord(currentVerb.russianForm(time, form, noun));
            if (currentVerb.objectCase != Case.None)
                sentence.appendWord(otherNoun.get(Lang.Rus, currentVerb.objectCase));
            sentence.appendWord(ruPeriodTables[tableNum][columnNum]);
            nativeAnswer = sentence.build(form);

            // Overwrites the first three slots of the shared verbForms array, so it needs at least
            // three. The shuffle below then reorders the array itself.
            verbForms[0] = currentVerb.infinitive;
            verbForms[1] = currentVerb.thirdPerson;
            verbForms[2] = currentVerb.past;
            // Distractors come from the chosen period table. There is no word pair in this
            // sentence.
            choiceOptions = buildChoices(enPeriodTables[tableNum], enPeriodTables[tableNum][columnNum], 4);
            subjectOptions = buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 6);
            Collections.shuffle(Arrays.asList(verbForms));
            Collections.shuffle(Arrays.asList(choiceOptions));
            Collections.shuffle(Arrays.asList(prepositions));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    private void updateVerbRoundViews()
    {
        try {
            // Unlike the "to be" rounds, this method also sets row visibility on each step. Check
            // hides both rows.
            switch (nextStep)
            {
                case Check:
                    firstOptionsView.setVisibility(View.INVISIBLE);
                    secondOptionsView.setVisibility(View.INVISIBLE);
                    break;
                case Step1:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(NextStep.Step2, verbQuestionWords);
                    showSecondOptions(NextStep.Step3, subjectOptions);
                    break;
                case Step2:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    // After the subject, a verb with an object leads to Step5 (noun choices). A
                    // verb without one skips to Step6 (time phrase).
                    showFirstOptions(currentVerb.objectCase == Case.None ? NextStep.Step6 : NextStep.Step5, verbForms);
                    showSecondOptions(NextStep.Step3, subjectOptions);
                    break;
                case Step3:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(currentVerb.objectCase == Case.None ? NextStep.Step6 : NextStep.Step5, verbForms);
                    // A subject chosen first leads to Step3, where the second row offers
                    // verbAuxiliaries and its choice leads to Step4.
                    showSecondOptions(NextStep.Step4, verbAuxiliaries);
                    break;
                case Step4:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(currentVerb.objectCase == Case.None ? NextStep.Step6 : NextStep.Step5, verbForms);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step5:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(NextStep.Check, choiceOptions);
                    // Dative nouns fill the second row here. Choosing one leads to Step6.
                    showSecondOptions(NextStep.Step6, nounOptions(Case.Dative));
                    break;
                case Step6:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(NextStep.Check, choiceOptions);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step7:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    // Only the time phrase remains, so the second row is hidden and left unfilled.
                    secondOptionsView.setVisibility(View.INVISIBLE);
                    showFirstOptions(NextStep.Check, choiceOptions);
                    break;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    // Time and Verb with Duration
    private void setUpDurationVerbRound()
    {
        try {
            noun = nouns.get(random.nextInt(nouns.size()));
            Noun otherNoun;
            do {
                otherNoun = nouns.get(random.nextInt(nouns.size()));
            } while (Sentence.isSameSubject(noun.word, otherNoun.word));
            currentVerb = verbs.get(random.nextInt(verbs.size()));
            time = random.nextBoolean() ? Time.Past : Time.Future;
            int tableNum = random.nextInt(enDurationTables.length);
            int columnNum = random.nextInt(enDurationTables[tableNum].length);
            String answer;

            do {
                // The form is drawn from the first three indexes through Form.lookup, not through
                // Form.Random as in the other rounds.
                form = Sentence.Form.lookup(random.nextInt(3));
                Sentence sentence = new Sentence();
                if (form == Sentence.Form.Question)
                    sentence.appendWord(Sentence.auxiliary(time, noun));
                sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));

                sentence.appendWord(currentVerb.englishForm(time, form, noun));
                if (currentVerb.objectCase != Case.None)
                    sentence.appendWord(otherNoun.get(Lang.Eng, currentVerb.objectCase));
                // Duration wording as in setUpDurationRound: "in" before the duration in the
                // future, "ago" after it in the past, and "через" or "назад" in the Russian.
                if (time == Time.Future) sentence.appendWord("in");
                sentence.appendWord(enDurationTables[tableNum][columnNum]);
                if (time == Time.Past) sentence.appendWord("ago");
                answer = sentence.build(form);
            } while (answer.equals(englishAnswer));
            englishAnswer = answer;
            nextStep = NextStep.Step1;
            resetAnswer();

            // Ru sentence
            Sentence sentence = new Sentence();
            sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
            sentence.appendWord(currentVerb.russianForm(time, form, noun));
            if (currentVerb.objectCase != Case.None)
                sentence.appendWord(otherNoun.get(Lang.Rus, currentVerb.objectCase));
            if (time == Time.Future) sentence.appendWord("через");
            sentence.appendWord(ruDurationTables[tableNum][columnNum]);
            if (time == Time.Past) sentence.appendWord("назад");
            nativeAnswer = sentence.build(form);

            verbForms[0] = currentVerb.infinitive;
            verbForms[1] = currentVerb.thirdPerson;
            verbForms[2] = currentVerb.past;

            // Same column across all duration tables, so the four options share the number and
            // differ only in the unit.
            String[] correctOptions = new String[enDurationTables.length];
            for (int i = 0; i < correctOptions.length; i++)
                correctOptions[i] = enDurationTables[i][columnNum];
            choiceOptions = buildChoices(correctOptions, enDurationTables[tableNum][columnNum], 4);

            subjectOptions = buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 6);
            Collections.shuffle(Arrays.asList(verbForms));
            Collections.shuffle(Arrays.asList(choiceOptions));
            Collections.shuffle(Arrays.asList(prepositions));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    private void updateDurationRoundViews()
    {
        try {
            switch (nextStep)
            {
                // Check hides both option rows. Every other step shows both.
                case Check:
                    firstOptionsView.setVisibility(View.INVISIBLE);
                    secondOptionsView.setVisibility(View.INVISIBLE);
                    break;
                case Step1:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(NextStep.Step2, verbQuestionWords);
                    showSecondOptions(NextStep.Step3, subjectOptions);
                    break;
                case Step2:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(currentVerb.objectCase == Case.None ? NextStep.Step6 : NextStep.Step5, verbForms);
                    showSecondOptions(NextStep.Step3, subjectOptions);
                    break;
                case Step3:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(currentVerb.objectCase == Case.None ? NextStep.Step6 : NextStep.Step5, verbForms);
                    showSecondOptions(NextStep.Step4, verbAuxiliaries);
                    break;
                case Step4:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(currentVerb.objectCase == Case.None ? NextStep.Step6 : NextStep.Step5, verbForms);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step5:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    // A past duration still needs "ago", so choosing it leads to Step7. A future
                    // one ends the round.
                    showFirstOptions(time == Time.Past ? NextStep.Step7 : NextStep.Check, choiceOptions);
                    showSecondOptions(NextStep.Step6, nounOptions(Case.Dative));
                    break;
                case Step6:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(time == Time.Past ? NextStep.Step7 : NextStep.Check, choiceOptions);
                    showSecondOptions(NextStep.Step7, prepositions);
                    break;
                case Step7:
                    firstOptionsView.setVisibility(View.VISIBLE);
                    secondOptionsView.setVisibility(View.VISIBLE);
                    showFirstOptions(NextStep.Check, choiceOptions);
                    // Step7 keeps prepositions in the second row, so "ago" can still be chosen
                    // after the duration.
                    showSecondOptions(NextStep.Check, prepositions);
                    break;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    /**
     * Intentionally empty: nothing carries over between rounds beyond the fields each setUp
     * overwrites.
     */
    @Override
    protected void onRoundCleared()
    {
    }

    @Override
    protected void startRound()
    {
        // Each call picks a fresh exercise kind among this lesson's five ExerciseType values (the
        // first three belong to lesson 3). The switch below then runs the matching setUp.
        currentType = ExerciseType.fromIndex(3 + random.nextInt(5));
        switch (currentType)
        {
            case Adjective:
                setUpAdjectiveRound();
                break;
            case TimeAndTobe:
                setUpPeriodRound();
                break;
            case TimeAndTobe2:
                setUpDurationRound();
                break;
            case TimeAndVerb:
                setUpVerbRound();
                break;
            case TimeAndVerb2:
                setUpDurationVerbRound();
                break;
        }
    }

    @Override
    protected void showStep()
    {
        // Must follow startRound. A switch on a null currentType throws NullPointerException, and
        // showStep has no try block to catch it.
        switch (currentType)
        {
            case Adjective:
                advanceAdjectiveRound();
                break;
            case TimeAndTobe:
                advancePeriodRound();
                break;
            case TimeAndTobe2:
                advanceDurationRound();
                break;
            case TimeAndVerb:
                updateVerbRoundViews();
                break;
            case TimeAndVerb2:
                updateDurationRoundViews();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so they already hold lesson 5's values when the base class's
        // onCreate runs.
        lessonNumber = 5;
        secondLessonOption = thirdLessonOption = firstLessonOption = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes Android show the inflated lesson menu.
        getMenuInflater().inflate(R.menu.lesson_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent help;
        switch (item.getItemId()) {
            case R.id.menu_help_hint:
                // The hint depends on the current round's kind. The adjective round opens the
                // lesson's HTML help, and the verb rounds hand the current verb, form and time to
                // openVerbHelp.
                switch (currentType) {
                    case Adjective:
                        help = new Intent(this, com.braladex.polyglot.engine.HtmlHelp.class);
                        help.putExtra("fileName", "lesson05_help.html");
                        startActivity(help);
                        break;
                    case TimeAndTobe:
                    case TimeAndTobe2:
                        help = new Intent(this, com.braladex.polyglot.engine.HelpVerbTobe.class);
                        // Form and time are passed as enum ordinals, so the receiving screen
                        // depends on the order of the Sentence.Form and Time constants.
                        help.putExtra("verbForm", form.ordinal());
                        help.putExtra("verbTime", time.ordinal());
                        startActivity(help);
                        break;
                    case TimeAndVerb:
                    case TimeAndVerb2:
                        openVerbHelp(currentVerb, form, time);
                        break;
                }
                break;
            case R.id.menu_help_full:
                help = new Intent(this, com.braladex.polyglot.engine.HtmlHelp.class);
                help.putExtra("fileName", "lesson05_help.html");
                startActivity(help);
                break;
        }
        // Every item, handled or not, is also passed to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
