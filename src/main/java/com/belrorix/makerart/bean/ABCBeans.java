/*
 * Plain holder for a category name and an ABCs string, each written and read through its own
 * setter and getter.
 */
package com.belrorix.makerart.bean;

public class ABCBeans {
    String CategoryName, ABCs;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getABCs() {
        return ABCs;
    }

    public void setABCs(String ABCs) {
        this.ABCs = ABCs;
    }
}
