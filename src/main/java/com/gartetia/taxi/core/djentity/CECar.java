/*
 * Holds a car's name and color, both starting as empty strings.
 */
package com.gartetia.taxi.core.djentity;

public class CECar extends CEDJBase {
    private static final long serialVersionUID = 3L;


    public String car_name = "";
    public String color = "";
}
