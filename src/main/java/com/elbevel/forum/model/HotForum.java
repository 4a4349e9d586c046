/*
 * Empty model class with no fields or behavior.
 */
package com.elbevel.forum.model;

public class HotForum{
}
