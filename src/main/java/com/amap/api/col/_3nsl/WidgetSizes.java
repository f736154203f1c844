package com.amap.api.col._3nsl;

/** The navi page's widget sizes in px: card 74 dp, button 40 dp, header height, landscape card 180 dp. */
public class WidgetSizes {
    int card;
    int button;
    int header;
    int landscapeCard;

    public void a(int card) {
        this.card = card;
    }

    public void b(int button) {
        this.button = button;
    }

    public void c(int header) {
        this.header = header;
    }

    public void d(int landscapeCard) {
        this.landscapeCard = landscapeCard;
    }
}
