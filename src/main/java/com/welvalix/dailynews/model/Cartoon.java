/*
 * Plain mutable holder for a string field and a list of CartoonImage objects.
 */
package com.welvalix.dailynews.model;

import java.util.List;

public class Cartoon {
    public String h;
    public List<CartoonImage> images;
}
