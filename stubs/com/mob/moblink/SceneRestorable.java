// Stand-in for MobLink (com.mob.moblink, not served): a screen a link can open with a scene.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
