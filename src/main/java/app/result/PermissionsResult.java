/*
 * Immutable holder for the outcome of a permissions request: the request code plus parallel arrays
 * of permission names and grant results, compared and hashed by array contents. The arrays are
 * stored as passed, not copied, so writing into them later changes this object's equality and
 * hash.
 */
package app.result;

import java.util.Arrays;

/**
 * Value class holding the result of a permissions request.
 */
public final class PermissionsResult {
    /** The request code. */
    public final int requestCode;
    /** The requested permissions. */
    public final String[] permissions;
    /** The grant results for the corresponding permissions. */
    public final int[] grantResults;


    public PermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionsResult that = (PermissionsResult) o;

        if (requestCode != that.requestCode) return false;
        // Arrays.equals compares element by element, so separately built arrays with the same
        // contents match; a null array matches only null.
        if (!Arrays.equals(permissions, that.permissions)) return false;
        return Arrays.equals(grantResults, that.grantResults);
    }


    @Override
    public int hashCode() {
        int result = requestCode;
        result = 31 * result + Arrays.hashCode(permissions);
        result = 31 * result + Arrays.hashCode(grantResults);
        return result;
    }


    @Override
    public String toString() {
        return "RequestPermissionsResult{" + "requestCode=" + requestCode + ", permissions=" +
                Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults) +
                '}';
    }

}
