package api;

class CustomerInitCallback extends ReplyCallback {
    CustomerInitCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
