/*
 * Mutable state of the years screen: the loaded bounds (min/max), the range the user picked
 * (start/end), all ages and the ages chosen earlier. A bound of 0 means it is not loaded.
 */
package tesla.lili.kokkurianime.presentation.screen.years.model;

import java.util.ArrayList;

import tesla.lili.kokkurianime.data.Age;

public class YearsModel {
    public int minYear = 0;
    public int maxYear = 0;
    public double minRait = 0;
    public double maxRait = 0;
    public ArrayList<Age> ages = new ArrayList<>();
    public ArrayList<Integer> choosedAges = new ArrayList<>();
    public int startYear = 0;
    public int endYear = 0;
    public double startRait = 0;
    public double endRait = 0;

    public YearsModel() {
    }

    public YearsModel(ArrayList<Integer> choosedAges) {
        this.choosedAges = choosedAges;
    }

}
