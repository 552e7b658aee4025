/*
 * Copies the target's value and regex flag onto each hit, which also recompiles the hit's pattern
 * in regex mode. The target field must be set before apply runs.
 */
package net.rensania.android.data.entity;

import util.EntityAction;

class DefValueCopier implements EntityAction<AbornDefsResEntity.Def> {
    AbornDefsResEntity owner;
    AbornDefsResEntity.Def target;

    @Override
    public void apply(AbornDefsResEntity.Def hit) {
        hit.setValue(target.getValue(), target.isRegexp());
    }
}
