/*
 * Names one queued exam test by its lesson number and its index in that lesson's cached test list.
 * It is Parcelable so LessonExam can keep its queue and current test in the saved instance state.
 */
package com.braladex.polyglotfull.exam;

import android.os.Parcel;
import android.os.Parcelable;

public class TestInfo implements Parcelable
{
	int lessonNumber;
	int testIndex;


	/**
	 * Reads lessonNumber then testIndex, the same order writeToParcel writes them; changing one
	 * order without the other would swap the two values.
	 */
	private static TestInfo fromParcel(Parcel in)
    {
		TestInfo item = new TestInfo();
        item.lessonNumber = in.readInt();
		item.testIndex = in.readInt();
		return item;
    }
    
    
    
	public static final Parcelable.Creator<TestInfo> CREATOR = new Parcelable.Creator<TestInfo>()
    {
        public TestInfo createFromParcel(Parcel in)
        {
            return TestInfo.fromParcel(in);
        }

        public TestInfo[] newArray(int size)
        {
            return new TestInfo[size];
        }
    };

    @Override
    public int describeContents()
    {
        // No special objects such as file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(lessonNumber);
		dest.writeInt(testIndex);
    }
}
