package com.elderex.indoorlocation.obfuscated;

import com.elderex.indoorlocation.implementation.content.resource.Transform;

/**
 * Associate parsed JSON object with standard transformation object as a member
 */
public class TransformWrapper {

    public Transform transform;

    static {
        TransformWrapper.class.getSimpleName();
    }

    /**
     * Stores the given transform as it is; null is accepted.
     */
    public TransformWrapper(Transform pTransform){
        transform = pTransform;
    }
    
}
