/*
 * Maps one cached MessageEntity to a NewsItem through the repository's toNewsItemFromCache; a null
 * entity maps to null.
 */
package news;

import app.functional.Function;
import app.message.repository.MessageEntity;

public final class CachedItemToNewsMapper implements Function {
    public final NewsRepositoryImpl repository;

    public CachedItemToNewsMapper(NewsRepositoryImpl newsRepositoryImpl) {
        this.repository = newsRepositoryImpl;
    }

    @Override
    public final Object apply(Object obj) {
        return this.repository.toNewsItemFromCache((MessageEntity) obj);
    }
}
