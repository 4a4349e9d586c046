package com.yuntongxun.ecsdk;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECMessageBody (not the real SDK): the
 * common type of the text, picture, voice and preview bodies.
 */
public abstract class ECMessageBody {
}
