package app.network;

import api.ApiCallback;

/** Callback of a download: onSuccess receives the saved file's absolute path. */
public interface FileCallback extends ApiCallback {
}
