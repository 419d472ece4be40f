/*
 * Process-wide singleton that speaks queued text through Android's TextToSpeech engine in enqueue
 * order and posts each item's callback to the main thread. attach stores a context and starts the
 * engine. onInit checks the language: it offers an install dialog or releases when the language is
 * unavailable, and otherwise speaks the head of the queue. Each completion removes the head and
 * speaks the next item, so queued texts are spoken one after another. The queue and context are
 * guarded by the static sync lock.
 */
package app.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.braladex.polyglotfull.R;

import com.braladex.tools.common.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TtsManager implements TextToSpeech.OnUtteranceCompletedListener, TextToSpeech.OnInitListener {
    /**
     * Read in onInit, so a change takes effect the next time an engine is created.
     */
    public static Locale locale = Locale.UK;

    /**
     * One queued request: the text to speak and an optional action posted to the main thread when
     * the item is finished or drained.
     */
    class Utterance {
        String text;
        Runnable callback;
    }

    static TtsManager instance = null;

    /**
     * The head is the item currently spoken; it stays in the list until a completion or clearQueue
     * removes it.
     */
    ArrayList<Utterance> queue = new ArrayList<Utterance>();
    private TextToSpeech mTTS;
    private static Object sync = new Object();

    private Context mContext = null;
    private boolean showInstallDialog = true;
    /**
     * Static, so once the install dialog is cancelled, isReady returns false for every caller.
     * This blocks enqueue and startEngine as well as further dialogs.
     */
    private static boolean dialogDissmised = false;

    private TtsManager() {
    }

    /**
     * Removes the head and posts its callback to the main looper; the callback is dropped when no
     * context is attached. Callers must make sure the queue is not empty.
     */
    private void playNext() {
        synchronized (sync) {
            Utterance u = queue.remove(0);

            if (u != null) {
                if (u.callback != null) {
                    if (mContext != null) {
                        new Handler(Looper.getMainLooper()).post(u.callback);
                    }
                }
            }
        }
    }

    /**
     * Stops the engine, then drains the queue by posting every pending callback, so waiting
     * callers are told their text is finished even though it was not spoken.
     */
    private void clearQueue() {
        if (mContext == null) {
            return;
        }

        stopEngine();
        synchronized (sync) {
            while (!queue.isEmpty()) {
                playNext();
            }
        }
    }

    /**
     * QUEUE_FLUSH replaces anything the engine is speaking. The utterance id param is what makes
     * the engine report completion to onUtteranceCompleted.
     */
    private void speak(String text) {
        if (mTTS != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    "Poliglot");
            mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    /**
     * Creates the singleton on the first call and returns the same instance afterwards.
     */
    public static TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }

        return instance;
    }

    /**
     * Install opens the system TTS data installer and then releases the manager; Cancel sets
     * dialogDissmised.
     */
    private void showInstallDialog() {
        if (dialogDissmised) {
            return;
        }

        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.tts_message))
                .setTitle(mContext.getString(R.string.tts_title))
                .setPositiveButton(mContext.getString(R.string.install), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            Intent intent = new Intent();
                            // The standard TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA action.
                            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                            mContext.startActivity(intent);
                            release();
                        } catch (Exception e) {
                            // Reached, for example, when no activity handles the install intent.
                            DebugLog.showMessage(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.no_play));
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Диалог закрыт, больше не показывать его до перезапуска приложения.
                        dialogDissmised = true;
                    }
                })
                .create()
                .show();
    }

    /**
     * Speaks the head, leaving the item queued until completion removes it.
     */
    private void speakFirst() {
        Utterance u = null;

        synchronized (sync) {
            if (queue.size() > 0) {
                u = queue.get(0);
            }
        }
        if (u != null) {
            speak(u.text);
        }
    }

    /**
     * Подключиться к менеджеру для управления движком TTS.
     *
     * @param ctx контекст, который нужно привязать к менеджеру
     */
    public void attach(Context ctx) {
        // Already attached and the dialog was not cancelled, so the existing engine is kept.
        if (isReady()) {
            return;
        }

        synchronized (sync) {
            // The activity is kept until release, as the install dialog needs its window.
            mContext = ctx;
        }

        startEngine();
    }

    /**
     * Проверить, что менеджер инициализирован и диалог установки не был закрыт.
     */
    public boolean isReady() {
        if (dialogDissmised) {
            return false;
        }

        synchronized (sync) {
            return (mContext != null);
        }
    }

    /**
     * Проверить режим работы и запустить движок, если это нужно.
     */
    public void startEngine() {
        if (!isReady()) {
            return;
        }

        // Shuts down any previous engine and drains pending callbacks before deciding whether to
        // create a new engine.
        clearQueue();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Only "tts", also the default when the preference is unset, creates an engine. With any
        // other value mTTS stays null, so speak does nothing and queued items wait until the next
        // clearQueue drains them.
        String tts_method = preferences.getString(mContext.getString(R.string.key_tts_method), "tts");

        if (tts_method.equals("tts")) {
            createEngine();
        }
    }

    /**
     * Отключение и освобождени ресурсов.
     */
    public void release() {
        // Pending callbacks are posted before the context is cleared, because playNext posts them
        // only while a context is attached.
        clearQueue();

        synchronized (sync) {
            mContext = null;
        }
    }

    /**
     * Shuts down and drops the engine; startEngine must run again before anything can be spoken.
     */
    void stopEngine() {
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
            mTTS = null;
        }
    }

    /**
     * Добавляет на воспроизведение текст.
     *
     * @param text     Текст для воспроизведения
     * @param onFinish Действие после окончания воспроизведения текста
     */
    public boolean enqueue(String text, Runnable onFinish) {
        // Returns false without queuing when no context is attached or the install dialog was
        // cancelled.
        if (!isReady()) {
            return false;
        }

        Utterance u = new Utterance();
        u.text = text;
        u.callback = onFinish;

        boolean isEmpty;

        synchronized (sync) {
            isEmpty = queue.isEmpty();
            queue.add(u);

            // Only an item that arrives at an empty queue is spoken here; later ones start from
            // onUtteranceCompleted. While the engine is still initializing, speak does nothing and
            // onInit's speakFirst picks the item up.
            if (isEmpty) {
                speak(text);
            }
        }

        return true;
    }

    /**
     * Создать движок TTS.
     */
    void createEngine() {
        // Initialization is asynchronous; the engine calls onInit later with the status.
        mTTS = new TextToSpeech(mContext, this);
    }

    @Override
    public void onInit(final int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // The manager may have been released while the engine was starting.
                if (!isReady()) {
                    return;
                }

                int result = mTTS.isLanguageAvailable(locale);

                if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {

                    if (showInstallDialog) {
                        showInstallDialog();
                    } else {
                        release();
                    }

                } else if ((result == TextToSpeech.LANG_AVAILABLE)
                        || (result == TextToSpeech.LANG_COUNTRY_AVAILABLE)
                        || (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
                        ) {
                    mTTS.setLanguage(locale);
                    mTTS.setOnUtteranceCompletedListener(this);

                    // Speaks whatever was queued while the engine was initializing.
                    speakFirst();
                } else
                // unknown language code
                {
                    release();
                }
            } else {
                release();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Completions arriving after release are ignored.
        if (!isReady()) {
            return;
        }

        synchronized (sync) {
            // Drops the finished head and posts its callback, then starts the new head if there is
            // one.
            playNext();
            speakFirst();
        }
    }
}
