package com.braladex.polyglotfull.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's progress in one lesson: the lock status (0 locked, 1 open), the answer totals and the
 * last CELLS answers. The rating is the share of right answers among those cells on a 0 to 5
 * scale.
 */
public class ScoreTracker
{
    public static final int CELLS = 20;

    public int status;
    public int totalGood;
    public int totalBad;
    public double ratingSummary;

    /** [0] is the 1-based cell the next answer goes to; then each cell: 0 wrong, 1 right, 2 empty. */
    private byte[] buffer = emptyBuffer();

    private static byte[] emptyBuffer()
    {
        byte[] b = new byte[CELLS + 1];
        b[0] = 1;
        for (int i = 1; i <= CELLS; i++)
            b[i] = 2;
        return b;
    }

    public float getRating()
    {
        int good = 0;
        for (int i = 1; i <= CELLS; i++)
            if (buffer[i] == 1)
                good++;
        return good * 5f / CELLS;
    }

    public byte[] getBuffer()
    {
        return buffer;
    }

    public void restoreBuffer(byte[] data)
    {
        if (data != null && data.length == CELLS + 1 && data[0] >= 1 && data[0] <= CELLS)
            buffer = data;
    }

    public void recordHit()
    {
        totalGood++;
        record(1);
    }

    public void recordMiss()
    {
        totalBad++;
        record(0);
    }

    private void record(int value)
    {
        buffer[buffer[0]] = (byte) value;
        buffer[0] = (byte) (buffer[0] % CELLS + 1);
        ratingSummary = getRating();
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("good", totalGood);
        json.put("bad", totalBad);
        JSONArray cells = new JSONArray();
        for (byte b : buffer)
            cells.put(b);
        json.put("cells", cells);
        return json;
    }

    /**
     * Merges a stored score: the one with more answers wins, and a lesson open on either side
     * stays open. Returns true when this score changed.
     */
    public boolean fromJson(JSONObject json) throws JSONException
    {
        boolean changed = false;
        int good = json.getInt("good");
        int bad = json.getInt("bad");
        if (good + bad > totalGood + totalBad)
        {
            JSONArray cells = json.getJSONArray("cells");
            byte[] data = new byte[cells.length()];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) cells.getInt(i);
            totalGood = good;
            totalBad = bad;
            restoreBuffer(data);
            ratingSummary = getRating();
            changed = true;
        }
        int remoteStatus = json.getInt("status");
        if (remoteStatus > status)
        {
            status = remoteStatus;
            changed = true;
        }
        return changed;
    }
}
