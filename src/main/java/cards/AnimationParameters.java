package cards;

/**
Конечные координаты, угол поворота, состояние карты и задержка одной операции анимации.
*/
public class AnimationParameters {

    public int x;

    public int y;

    public int angle;

    public int delay;

    public boolean opened;

    public CardsTable table;

    public OnActionListener listener;
}
