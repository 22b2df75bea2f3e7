package api;

class TicketRepliesCallback extends ReplyCallback {
    TicketRepliesCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
