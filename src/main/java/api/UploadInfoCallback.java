package api;

class UploadInfoCallback extends ReplyCallback {
    UploadInfoCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
