package api;

class ArticleSearchCallback extends ReplyCallback {
    ArticleSearchCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
