/*
 * Runs the sixth lesson's translation drills. Each round, startRound picks one ParamExerciseType at
 * random and builds an English sentence, its Russian translation and shuffled word sets, and
 * showStep then walks the step machine that matches that type. loadData fills static word lists
 * from raw resources and sorts verbs by the case they govern. The parameter builders read all four
 * parameter lists with one shared position. The static exType links startRound, showStep and
 * the hint menu, so startRound must run before the other two, and errors while building or
 * checking are printed and logged rather than thrown.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.braladex.tools.common.DebugLog;
import com.braladex.polyglot.data.WordListLoader;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.engine.PolyglotBaseActivity.TestMethod;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.FillInPhrase;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Sentence.Form;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Verb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Word lists live in static fields, so every instance shares them and each loadData call replaces
 * them for all instances.
 */
public class Lesson06 extends LessonActivity
{
    //Параметры: части тела
    static private ArrayList bodyParams;
    //Глаголы, управляющие падежом
    static private ArrayList casedVerbs;
    //Глаголы с дательным падежом
    static private ArrayList dativeVerbs;
    //Глаголы с родительным падежом
    static private ArrayList genitiveVerbs;
    //Параметры места
    static private ArrayList placeParams;
    //Параметры времени
    static private ArrayList timeParams;
    //Параметры: вещи
    static private ArrayList thingParams;
    //Фразы для упражнения much/many/little/few
    static private ArrayList muchPhrases;
    //Варианты для упражнения much/many/little/few
    static private String[] quantifierWords = {"much", "many", "little", "few"};
    
    
    /**
     * Only startRound assigns this. showStep and the hint menu switch on it, and switching
     * on a null enum throws NullPointerException, so a round must be started before either of them
     * runs.
     */
    private static ParamExerciseType exType;
    //Слова для ответов
    private static String[] answerOptions = new String[4];
    //Слова в номинативе
    private static String[] nominativeOptions;
    //Слова с управлениями в падеже
    private static String[] caseOptions;
    //Исключения для вещей
    private static String[] exceptionThings;
    //Исключения для места
    private static String[] exceptionPlaces;
    //Исключения для времени
    private static String[] exceptionTimes;

    //Упражнение с параметром (вещь, место или время) и вторым существительным
    private void buildExercise(ArrayList params, ArrayList candidateVerbs, String[] exceptionVerbs){
        // Builds a thing, place or time drill: the subject, a verb, a second noun in the case the
        // verb governs, and then the parameter noun in the nominative. params needs at
        // least three entries because index 2 selects the negative form. pos also indexes
        // bodyParams, thingParams, placeParams and timeParams, so each of those must be at least
        // as long. Any exception, such as an out-of-range index, is logged, and the round stays
        // partly set up.
        try{
            //Настройка основного текста упражнения на параметр
            noun = nouns.get(random.nextInt(nouns.size()));
            //Второе существительное не должно совпадать с первым
            Noun objectNoun;
            // The loop ends only if nouns holds at least two nouns of different persons.
            do {
                objectNoun = nouns.get(random.nextInt(nouns.size()));
            } while (Sentence.isSamePerson(noun.person, objectNoun.person));
            int pos = random.nextInt(params.size());
            //Определяем параметр - param указывает на параметр
            Noun param = (Noun)params.get(pos);
            //Следим, чтобы не попался глагол из списка исключений
            do {
                // Draws again while verb.infinitive appears in exceptionVerbs, so candidateVerbs needs at
                // least one verb outside that array for the loop to finish.
                currentVerb = (Verb)candidateVerbs.get(random.nextInt(candidateVerbs.size()));
            } while (isException(exceptionVerbs, currentVerb.infinitive));
            // The nouns and verb are fixed before the retry loop below; time and form are drawn
            // again on each pass.
            String engSentence;
            //Цикл до тех пор, пока не найдем основной текст, не совпадающий с последним
            do
            {
                time = Time.Random();
                Sentence en = new Sentence();
                // The test uses equals against the third entry, so any entry equal to it also
                // takes the negative branch.
                if (param.equals(params.get(2)))
                {
                    //Для третьего параметра используется отрицательная форма
                    form = Form.Negative;
                    en.appendWord(noun.get(Lang.Eng, Case.Nominative));
                    // The verb is added in its positive form, while build below receives
                    // Form.Negative.
                    en.appendWord(currentVerb.englishForm(time, Form.Positive, noun));
                }
                else {
                    //Простые вопросы или предложения
                    form = random.nextBoolean() ? Form.Positive : Form.Question;
                    if (form == Form.Question) {
                        // For a question, the auxiliary chosen from time and noun goes before the
                        // subject, giving the order auxiliary, subject, verb.
                        en.appendWord(Sentence.auxiliary(time, noun));
                    }
                    en.appendWord(noun.get(Lang.Eng, Case.Nominative));
                    en.appendWord(currentVerb.englishForm(time, form, noun));
                }
                // The second noun takes whatever case the verb governs; the parameter noun after
                // it always stays nominative.
                en.appendWord(objectNoun.get(Lang.Eng, currentVerb.objectCase));
                en.appendWord(param.get(Lang.Eng, Case.Nominative));
                engSentence = en.build(form);
            } while (engSentence.equals(englishAnswer));
            //Нашли упражнение, не совпадающее с предыдущим
            englishAnswer = engSentence;

            //Отображаем упражнение и инструкцию.
            nextStep = NextStep.Step1;
            // Runs after englishAnswer is updated but before nativeAnswer is rebuilt for this
            // round.
            resetAnswer();

            Sentence ru = new Sentence();
            //На русском ответ таков:
            ru.appendWord(noun.get(Lang.Rus, Case.Nominative));
            ru.appendWord(currentVerb.russianForm(time, form, noun));
            ru.appendWord(objectNoun.get(Lang.Rus, currentVerb.objectCase));
            ru.appendWord(param.get(Lang.Rus, Case.Nominative));
            nativeAnswer = ru.build(form);
            
            //Готовим ответ для упражнения:
            //формы глагола
            verbForms[0] = currentVerb.infinitive;
            verbForms[1] = currentVerb.thirdPerson;
            verbForms[2] = currentVerb.past;

            // All four options share one pos. The body option uses the verb's governed case and
            // the other three use the nominative; for example, pos 1 yields the second body,
            // thing, place and time entries.
            answerOptions[0] = ((Noun)bodyParams.get(pos)).get(Lang.Eng, currentVerb.objectCase);
            answerOptions[1] = ((Noun)thingParams.get(pos)).get(Lang.Eng, Case.Nominative);
            answerOptions[2] = ((Noun)placeParams.get(pos)).get(Lang.Eng, Case.Nominative);
            answerOptions[3] = ((Noun)timeParams.get(pos)).get(Lang.Eng, Case.Nominative);
            // Only this method fills caseOptions, and only checkNounExercise reads it.
            nominativeOptions = nounOptions(Case.Nominative);
            caseOptions = nounOptions(currentVerb.objectCase);

            //Перемешиваем все слова
            Collections.shuffle(Arrays.asList(verbForms));
            Collections.shuffle(Arrays.asList(answerOptions));
            Collections.shuffle(Arrays.asList(nominativeOptions));
            Collections.shuffle(Arrays.asList(caseOptions));
        }
        catch (Exception ex){
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }
    /**
     * Body-part drill: the subject, a verb governing any case, and one body parameter in that
     * case. Unlike buildExercise, it has no second noun and no exception filter, and it leaves
     * caseOptions unchanged.
     */
    private void setupParamExercise(){
        try{
            //Настройка основного текста упражнения на параметр
            noun = pickRandom(nouns);
            // pos is drawn from bodyParams but also indexes thingParams, placeParams and
            // timeParams below, so those lists must be at least as long.
            int pos = random.nextInt(bodyParams.size());
            Noun bodyParam = (Noun)bodyParams.get(pos);
            currentVerb = (Verb)pickRandom(casedVerbs);
            String engSentence;
            do
		     {
                time = Time.Random();
                Sentence en = new Sentence();
                // The third body entry forces the negative form, in the same way as buildExercise.
                if (bodyParam.equals(bodyParams.get(2)))
                {
                    //Для третьего параметра используется отрицательная форма
                    form = Form.Negative;
                    en.appendWord(noun.get(Lang.Eng, Case.Nominative));
                    en.appendWord(currentVerb.englishForm(time, Form.Positive, noun));
                }
                else
                {
                    //Простые вопросы или предложения
                    form = random.nextBoolean() ? Form.Positive : Form.Question;
                    if (form == Form.Question)
                        en.appendWord(Sentence.auxiliary(time, noun));
                    en.appendWord(noun.get(Lang.Eng, Case.Nominative));
                    en.appendWord(currentVerb.englishForm(time, form, noun));
                }
                en.appendWord(bodyParam.get(Lang.Eng, currentVerb.objectCase));
                engSentence = en.build(form);
		     }
            while (engSentence.equals(englishAnswer));
            //Нашли упражнение, не совпадающее с предыдущим
            englishAnswer = engSentence;

            //Отображаем упражнение и инструкцию.
            nextStep = NextStep.Step1;
            resetAnswer();

            Sentence ru = new Sentence();
            //На русском ответ таков:
            ru.appendWord(noun.get(Lang.Rus, Case.Nominative));
            ru.appendWord(currentVerb.russianForm(time, form, noun));
            ru.appendWord(bodyParam.get(Lang.Rus, currentVerb.objectCase));
            nativeAnswer = ru.build(form);

            //Готовим ответ для упражнения:
            //формы глагола

            verbForms[0] = currentVerb.infinitive;
            verbForms[1] = currentVerb.thirdPerson;
            verbForms[2] = currentVerb.past;

            answerOptions[0] = ((Noun)bodyParams.get(pos)).get(Lang.Eng, currentVerb.objectCase);
            answerOptions[1] = ((Noun)thingParams.get(pos)).get(Lang.Eng, Case.Nominative);
            answerOptions[2] = ((Noun)placeParams.get(pos)).get(Lang.Eng, Case.Nominative);
            answerOptions[3] = ((Noun)timeParams.get(pos)).get(Lang.Eng, Case.Nominative);
            nominativeOptions = nounOptions(Case.Nominative);
            //Перемешиваем все слова
            Collections.shuffle(Arrays.asList(verbForms));
            Collections.shuffle(Arrays.asList(answerOptions));
            Collections.shuffle(Arrays.asList(nominativeOptions));
        }
        catch (Exception ex){
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    /**
     * Advances the body drill. Each case gives setAnswers a word set with the step it leads to,
     * and gives setOptions an alternative set with its own step. From Step1, nominativeOptions
     * lead to Step3 and wordOptions lead to Step2, and Step5 leads only to Check with no extra
     * options. A nextStep value not listed here, such as Step6, changes nothing.
     */
    private void checkParamExercise(){
        try
	    {
            switch (nextStep)
            {
		        case Step1:
                    showFirstOptions(NextStep.Step3, nominativeOptions);
                    showSecondOptions(NextStep.Step2, verbQuestionWords);
                    break;

		        case Step2:
                    showFirstOptions(NextStep.Step3, nominativeOptions);
                    showSecondOptions(NextStep.Step5, verbForms);				    
                    break;

		        case Step3:
                    showFirstOptions(NextStep.Step4, verbAuxiliaries);
                    showSecondOptions(NextStep.Step5, verbForms);				    
                    break;

		        case Step4:
                    showFirstOptions(NextStep.Check, answerOptions);
                    showSecondOptions(NextStep.Step5, verbForms);
                    break;

		        case Step5:
                    showFirstOptions(NextStep.Check, answerOptions);
                    showSecondOptions(NextStep.Check, null);
                    break;
	        }
	    }
        catch (Exception ex){
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    /**
     * Thing drills use only dative verbs; place and time drills use genitive verbs, and each kind
     * has its own exception list.
     */
    private void setupThingsExercise()
    {
        buildExercise(thingParams, dativeVerbs, exceptionThings);
    }
    private void setupPlaceExercise(){
       buildExercise(placeParams, genitiveVerbs, exceptionPlaces);
    }

    private void setupTimeExercise()
    {
        buildExercise(timeParams, genitiveVerbs, exceptionTimes);
    }
    //Проверка упражнений с вещами, местом и временем
    private void checkNounExercise()
    {
        // Six-step machine for the thing, place and time drills. From Step1, wordOptions lead to
        // Step2 and nominativeOptions lead to Step3. Step3 offers verbAuxiliaries toward Step4,
        // and Step4 and Step5 offer caseOptions toward Step6. Step5 and Step6 end at Check through
        // answerOptions.
        try
	    {
            switch (nextStep)
            {
		    case Step1:
                showFirstOptions(NextStep.Step2, verbQuestionWords);
                showSecondOptions(NextStep.Step3, nominativeOptions);
                break;
		    case Step2:
                showFirstOptions(NextStep.Step5, verbForms);
                showSecondOptions(NextStep.Step3, nominativeOptions);
                break;
		    case Step3:
                showFirstOptions(NextStep.Step5, verbForms);
                showSecondOptions(NextStep.Step4, verbAuxiliaries);
                break;
		    case Step4:
                showFirstOptions(NextStep.Step5, verbForms);
                showSecondOptions(NextStep.Step6, caseOptions);
                break;
		    case Step5:
                showFirstOptions(NextStep.Check, answerOptions);
                showSecondOptions(NextStep.Step6, caseOptions);
                break;
		    case Step6:
                showFirstOptions(NextStep.Check, answerOptions);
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

    /**
     * Fill-in-the-gap drill. It draws phrases until the English text differs from the last
     * sentence, so muchPhrases needs at least two distinct texts for the loop to end. It has no
     * try block, so any exception propagates to startRound's caller.
     */
    private void setupMuchExercise()
    {
        testMethod = TestMethod.InsertWordInSentence;
        FillInPhrase phrase;
        String engSentence;
        do {
            phrase = (FillInPhrase)pickRandom(muchPhrases);
            engSentence = phrase.text(Lang.Eng);
        } while (engSentence.equals(englishAnswer));
        //Нашли упражнение, не повторяющее последнее

        nextStep = NextStep.Step1;
        //Отображаем упражнение и инструкцию.
        resetAnswer();

        //Части предложения вокруг пропущенного слова
        setWordPair(phrase.firstPart(Lang.Eng), phrase.secondPart(Lang.Eng));
        // Updated after resetAnswer; the parameter builders update englishAnswer before it.
        englishAnswer = engSentence;

        //Русский перевод
        nativeAnswer = phrase.text(Lang.Rus);

        //Перемешиваем варианты ответа
        Collections.shuffle(Arrays.asList(quantifierWords));
    }

    /**
     * Single step: the four quantifiers shuffled in place during setup form the answer set, and
     * Check follows directly.
     */
    private void checkMuchExercise()
    {
        try
	    {
            switch (nextStep)
            {
        		case Step1:
                    showFirstOptions(NextStep.Check, quantifierWords);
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

    @Override
    protected void loadData() {
        // Verbs governing Case.None are skipped. Every other verb goes into casedVerbs, and
        // genitive or dative verbs also go into their own list, so a genitive verb lands in two
        // lists while a verb governing any other case lands only in casedVerbs.
        try {
            //с любым падежом
            casedVerbs = new ArrayList();
            //Дательный
            dativeVerbs = new ArrayList();
            //Родительный
            genitiveVerbs = new ArrayList();
            //Sorting infinitives through cases
            for (Verb verb : verbs) {
                if (verb.objectCase == Case.None)
                    continue;
                casedVerbs.add(verb);
            
                if (verb.objectCase == Case.Genitive)
                    genitiveVerbs.add(verb);
                else if (verb.objectCase == Case.Dative)
                    dativeVerbs.add(verb);
            }

            // Each list comes from its own raw resource. The four parameter lists are later read
            // with one shared index, so position i in each list belongs with position i in the
            // others.
            bodyParams = WordListLoader.load(readRaw(R.raw.lesson06_param_body));
            thingParams = WordListLoader.load(readRaw(R.raw.lesson06_param_things));
            placeParams = WordListLoader.load(readRaw(R.raw.lesson06_param_place));
            timeParams = WordListLoader.load(readRaw(R.raw.lesson06_param_time));
            muchPhrases = WordListLoader.load(readRaw(R.raw.lesson06_much));

            exceptionThings = getResources().getStringArray(R.array.lesson06ExceptionThings);
            exceptionPlaces = getResources().getStringArray(R.array.lesson06ExceptionPlace);
            exceptionTimes = getResources().getStringArray(R.array.lesson06ExceptionTime);

            // Each array is sorted in place once here, so isException always receives it in
            // ascending order.
            Arrays.sort(exceptionThings);
            Arrays.sort(exceptionPlaces);
            Arrays.sort(exceptionTimes);
        }
        catch (Exception ex){
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    @Override
    protected void startRound(){
        // The index is drawn uniformly over values().length, which gives every ParamExerciseType value
        // the same chance.
        exType = ParamExerciseType.fromIndex(random.nextInt(ParamExerciseType.values().length));
        switch (exType){
            case ParamBody:
                setupParamExercise();
                break;
            case ParamThing:
                setupThingsExercise();
                break;
            case ParamPlace:
                setupPlaceExercise();
                break;
            case ParamTime:
                setupTimeExercise();
                break;
            case Much:
                setupMuchExercise();
                break;
        }
    }

    @Override
    protected void showStep(){
        // Dispatches on the exType chosen by the last startRound. The three noun drills share
        // one checker because buildExercise prepares them the same way.
        switch (exType){
            case ParamBody:
                checkParamExercise();
                break;
            case ParamThing:
            case ParamPlace:
            case ParamTime:
                checkNounExercise();
                break;
            case Much:
                checkMuchExercise();
                break;
        }        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // These are set before super.onCreate so they already hold this lesson's values while the
        // base onCreate runs.
        lessonNumber = 6;
        hasHints = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lesson_menu, menu);
        // Inflates the shared lesson menu, then returns whatever the base class decides.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Full help always opens the same page, while the hint page depends on the current exType.
        // In every case the method returns the base handler's result.
        switch (item.getItemId())
        {
            case R.id.menu_help_full:
                intent = new Intent(this, HtmlHelp.class);
                intent.putExtra("fileName", "lesson06_help.html");
                startActivity(intent);
                break;
            case R.id.menu_help_hint:
                switch (exType){
                    case ParamBody:
                    case ParamThing:
                    case ParamPlace:
                    case ParamTime:
                        intent = new Intent(this, HtmlHelp.class);
                        intent.putExtra("fileName", "lesson06_hint_param.html");
                        startActivity(intent);
                        break;
                    case Much:
                        intent = new Intent(this, HtmlHelp.class);
                        intent.putExtra("fileName", "lesson06_hint_much.html");
                        startActivity(intent);
                        break;
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }    
}
