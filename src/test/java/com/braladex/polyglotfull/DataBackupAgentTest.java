/*
 * Records two hits and a miss on lesson 1, runs DataBackupAgent.onBackup into a Robolectric backup
 * output and keeps its first entity. After the database is deleted and progress reloaded, lesson 1
 * scores 0. onRestore with that entity must then bring back the same score and totals. Both calls
 * share one state file.
 */
package com.braladex.polyglotfull;

import android.app.backup.BackupDataOutput;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataBackupAgentTest {
    @Test
    public void backupAndRestoreRoundTripTheProgressAndMainReloadsIt() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Program.recordHit(1);
        Program.recordHit(1);
        Program.recordMiss(1);
        float score = Program.getLessonScore(1);
        DataBackupAgent agent = new DataBackupAgent();
        // A real file in the app's files directory, because ParcelFileDescriptor.open needs a
        // path.
        File state = new File(main.getFilesDir(), "backup_state");

        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        // The old state is null, as on a first backup.
        agent.onBackup(null, output, open(state));
        BackupDataEntity entity = ((ShadowBackupDataOutput) Shadow.extract(output)).getEntities().get(0);
        assertEquals("backup_data", entity.key());

        // the data is lost, as on a new device
        Program.getContext().deleteDatabase("Polyglot");
        Program.initStore();
        Program.loadProgress();
        assertEquals(0f, Program.getLessonScore(1), 0f);

        // The 1 is the app version code handed to onRestore.
        agent.onRestore(BackupDataInputBuilder.newBuilder().addEntity(entity).build(), 1, open(state));
        // The restored score is checked only after queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(score, Program.getLessonScore(1), 0f);
        assertEquals(2, Program.store.getLessonInfo(1, 1).totalGood);
    }

    private static ParcelFileDescriptor open(File file) throws Exception {
        // MODE_CREATE makes the file if it is missing, and read-write mode lets both the backup
        // and the restore use it.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
