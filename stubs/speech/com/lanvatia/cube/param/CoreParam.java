/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Common base of the parameters handed to the engine.
 */
package com.lanvatia.cube.param;

/**
 * What com.lanvatia.core.mini.Core.load takes; CoreCreateParam and CoreLaunchParam extend it.
 */
public abstract class CoreParam {
}
