package engine.com.att.connect.accountstate;

import com.att.log.Logger2;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains error and retry information.
 */
public final class RetryInfo {

	/**
	 * Stays null when the response has no Errors array.
	 */
	private ErrorInfo[] errors;
	private int state;
    /**
     * -1 means RetryType or RetryDelay was absent from the JSON.
     */
    public int retryType = -1;
    public int retryDelay = -1;

    public RetryInfo(JSONObject json) {
		// A JSONException stops parsing at that point. Later fields keep their defaults, and
		// errors may hold null slots after the failing entry.
		try {
			if (json.has("State")) {
				state = json.getInt("State");
			}
			if (json.has("Errors")) {
				JSONArray jsonArray = json.getJSONArray("Errors");
				errors = new ErrorInfo[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonErrorObject = jsonArray.getJSONObject(i);
					errors[i] = new ErrorInfo(jsonErrorObject.getInt("ErrorCode"), (String) jsonErrorObject.get("ErrorDescription"));
				}
			}
            if (json.has("RetryType")) {
                retryType = json.getInt("RetryType");
            }
            if (json.has("RetryDelay")) {
                retryDelay = json.getInt("RetryDelay");
            }
		} catch (JSONException e) {
			Logger2.e(e, "error processing error data object");
		}
	}

    public enum RetryType {
        NO("No", 0),
        RESTART("Restart",1),
        RECALL("Recall", 2);

        private final String label;
        private final int code;

        RetryType(final String label, final int code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Unknown codes fall back to NO with a debug log, unlike FtState.fromCode, which throws.
         */
        public static RetryType fromCode(final int code) {
            for (final RetryType e : values()) {
                if (e.code == code) return e;
            }
            Logger2.d("got unexpected value for FtbnErrorRetryType: "+code);
            return NO;
        }
    }
	/**
	 * Get array of ErrorInfo.
	 * @return array of ErrorInfo
	 */
	public ErrorInfo[] getErrors() {
		// Returns a copy, so callers cannot change the stored array.
		if (errors == null) {
			return new ErrorInfo[0];
		}
		return Arrays.copyOf(errors, errors.length);
	}

    /**
     * a convenience method to gracefully handle a null reference passed to getFirstErrorCode(), by returning the
     * given default error code
     * @param retryInfo possibly null reference to RetryInfo instance
     * @return valid error code if available, or is not, return default invitation error code
     */
    public static int getFirstErrorCode(final RetryInfo retryInfo) {
        // Falls back to ERROR_INVITATION (2099) when the info is null, has no Errors array, or the
        // array is empty.
        return (retryInfo == null || retryInfo.errors == null || retryInfo.errors.length == 0
                || retryInfo.errors[0] == null)? ErrorInfo.ERROR_INVITATION:
                retryInfo.getErrors()[0].errorCode;
    }

	/**
	 * ErrorInfo holds the error code and description.
	 */
	public final static class ErrorInfo {
		/**
		 * Error code.
		 */
		final int errorCode;
		/**
		 * Error description.
		 */
		private final String description;
		
		public static final int ERROR_INVITATION = 2099;

		private ErrorInfo(int errorCode, String description) {
			this.errorCode = errorCode;
			this.description = description;
		}

		@Override
		public String toString() {
			return "error code: " + errorCode + ", desc: " + description;
		}
	}

}
