// Stand-in for MobLink (com.mob.moblink, not served): the data a link restores a screen with.
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    public HashMap<String, Object> params = new HashMap<>();
}
