/*
 * Serializable record holding one scene code and, for that scene, a per-data-key boolean map for a
 * scope.
 */
package com.alibaba.ariver.permission.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 代表同一个scope 在不同的场景有差异
 */
public class SceneScopeEntity implements Serializable {

    public String   sceneCode;
    public Map<String, Boolean> dataKeyDiffs;

}
