package com.galrodex.utilities;

/**
 * DodRequest's answer, on the main thread: the reply's JSONObject, or the failure.
 */
public interface RequestCallback {
	void onSuccess(Object data);

	/**
	 * Exactly one of the two is called per request.
	 */
	void onFail(Object error);
}
