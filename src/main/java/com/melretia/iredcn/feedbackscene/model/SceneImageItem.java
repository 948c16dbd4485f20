/*
 * Empty model class with no fields or methods; it carries no data.
 */
package com.melretia.iredcn.feedbackscene.model;

public class SceneImageItem {
}
