package api;

class ArticleByIdCallback extends ReplyCallback {
    ArticleByIdCallback(ServiceApi api, ApiCallback backcall) {
        super(api, backcall, null);
    }
}
