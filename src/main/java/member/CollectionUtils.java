/*
 * Static helpers: a lazily built shared AuthRepository, Kotlin-style set factories, and a way to
 * attach a LifecycleOwner to a view. The repository is created on the first call and reused
 * afterwards. setOf picks an empty, single-element or linked set by argument count.
 */
package member;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.talvaren.R;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import loyalty.ApiClient;
import app.account.network.AccountApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class CollectionUtils {

    public static AuthRepository authRepository;

    /**
     * Synchronized so that concurrent first calls build only one repository. The Retrofit instance
     * comes from ApiClient's singleton, and the generated network service is wrapped in the
     * mapping gateway.
     */
    public static synchronized AuthRepository getAuthRepository(){
        if (authRepository == null)  {
            app.auth.mapping.AccountApi api = new app.auth.mapping.AccountApi(
                    ApiClient.getInstance().getRetrofit().create(AccountApi.class)
            );
            authRepository = new AuthRepository(api);
        }
        return authRepository;
    }

    /**
     * Zero arguments give EmptySet.INSTANCE and one gives an immutable singleton. More arguments
     * give a LinkedHashSet sized by mapCapacity that keeps first-seen order and drops duplicates,
     * e.g. setOf("a", "b", "a") yields [a, b]. Only that last case is mutable, so callers should
     * not add to the result.
     */
    public static final Set setOf(Object... elements) {
        Set set;
        if (elements.length > 0) {
            int length = elements.length;
            if (length == 0) {
                set = EmptySet.INSTANCE;
            } else if (length != 1) {
                set = (Set) ArraysKt.toCollection(elements, new LinkedHashSet(MapsKt.mapCapacity(elements.length)));
            } else {
                set = singletonSet(elements[0]);
            }
        } else {
            set = EmptySet.INSTANCE;
        }
        return set;
    }

    /**
     * Always a new mutable HashSet; order is not kept and duplicates collapse.
     */
    public static final HashSet hashSetOf(Object... elements) {
        return (HashSet) ArraysKt.toCollection(elements, new HashSet(MapsKt.mapCapacity(elements.length)));
    }

    public static void setViewLifecycleOwner(View view, LifecycleOwner lifecycleOwner) {
        // Stores the owner as a tag under the view_tree_lifecycle_owner id, replacing any earlier
        // tag at that key.
        view.setTag(R.id.view_tree_lifecycle_owner, lifecycleOwner);
    }

    public static final Set singletonSet(Object element) {
        Set set = Collections.singleton(element);
        return set;
    }
}
