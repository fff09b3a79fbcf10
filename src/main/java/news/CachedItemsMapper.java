/*
 * Turns a list of cached MessageEntity rows into a Result that holds the NewsItems in the same
 * order, leaving out any entry that converts to null.
 */
package news;

import result.Result;

import app.functional.Function;
import app.message.repository.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public final class CachedItemsMapper implements Function {
    public final NewsRepositoryImpl repository;

    public CachedItemsMapper(NewsRepositoryImpl newsRepositoryImpl) {
        this.repository = newsRepositoryImpl;
    }

    @Override
    public final Result apply(Object obj) {
        List list = (List) obj;
        ArrayList arrayList = new ArrayList();
        for (Object messageEntity : list) {
            MessageEntity entity = (MessageEntity) messageEntity;
            NewsItem newsItemFromCache = this.repository.toNewsItemFromCache(entity);
            // toNewsItemFromCache returns null only for a null entity, so null rows are skipped
            // instead of being added.
            if (newsItemFromCache != null) {
                arrayList.add(newsItemFromCache);
            }
        }
        return Result.just(arrayList);
    }
}
