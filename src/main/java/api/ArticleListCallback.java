package api;

class ArticleListCallback extends ReplyCallback {
    ArticleListCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
