package api;

class AgentInfoCallback extends ReplyCallback {
    AgentInfoCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
