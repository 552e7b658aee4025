/*
 * Lets an object hand out the ThreadResEntity it holds through one accessor.
 */
package listeners;

import net.rensania.android.model.entity.ThreadResEntity;

public interface EntityHolder {
    ThreadResEntity getEntity();
}
