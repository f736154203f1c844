package com.amap.api.col._3nsl;

/** The navi page's widget sizes in px: card 74 dp, button 40 dp, header height, landscape card 180 dp. */
public class WidgetSizes {
    int card;
    int button;
    int header;
    int landscapeCard;

    public void setCard(int card) {
        this.card = card;
    }

    public void setButton(int button) {
        this.button = button;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setLandscapeCard(int landscapeCard) {
        this.landscapeCard = landscapeCard;
    }
}
