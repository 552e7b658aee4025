/*
 * Deletes a hit rule from the owner's list for the hit's type. The owner field must be set before
 * apply runs. Def does not override equals, so remove goes by identity.
 */
package net.rensania.android.data.entity;

import util.EntityAction;

class DefRemover implements EntityAction<AbornDefsResEntity.Def> {
    AbornDefsResEntity owner;

    @Override
    public void apply(AbornDefsResEntity.Def hit) {
        AbornDefsResEntity.listDefsByType(owner, hit.getType()).remove(hit);
    }
}
