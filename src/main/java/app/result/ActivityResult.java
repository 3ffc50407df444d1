/*
 * Immutable value holding the request code, result code and returned Intent of one activity
 * result, with equality and hashing over all three parts so results can be compared and used as
 * keys.
 */
package app.result;

import android.content.Intent;

/**
 * Value class holding the values of an activity result.
 */
public final class ActivityResult {
    /** The request code. */
    public final int requestCode;
    /** Result code received. */
    public final int resultCode;
    /** The returned intent data. */
    public final Intent data;


    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityResult that = (ActivityResult) o;

        if (requestCode != that.requestCode) return false;
        if (resultCode != that.resultCode) return false;
        // A null data equals only another null data; otherwise the Intent's own equals decides.
        return data != null ? data.equals(that.data) : that.data == null;

    }


    @Override
    public int hashCode() {
        // Example: requestCode 1, resultCode -1 and null data give 1, then 31*1-1 = 30, then
        // 31*30+0 = 930.
        int result = requestCode;
        result = 31 * result + resultCode;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        return "ActivityResult{" + "requestCode=" + requestCode + ", resultCode=" + resultCode +
                ", data=" + data + '}';
    }

}
