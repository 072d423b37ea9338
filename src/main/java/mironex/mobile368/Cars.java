package mironex.mobile368;

/**
 * One history row: name is the tanggal column, color the user column and place the trx column.
 */
class Cars {
    private final String color;
    private final String name;
    private final String place;

    Cars(String color, String name, String place) {
        this.color = color;
        this.name = name;
        this.place = place;
    }

    String getName() {
        return name;
    }

    String getColor() {
        return color;
    }

    String getPlace() {
        return place;
    }
}
