package cards;

/**
 * The Generator here produces only Attack, Defense, Take, Beat and AddToTaken.
 */
public enum MoveType {
    /**
     * Атака
     */
    Attack,
    
    /**
     * Защита
     */
    Defense,
    
    /**
     * Взятие карт
     */
    Take,
    
    /**
     * Побитие карт / очередь дошла до соперника
     */
    Beat,
    
    /**
     * Добавка к взятым картам
     */
    AddToTaken,
    
    /**
     * Перевод 
     */
    Transfer,
    
    /**
     * Начало раунда
     */
    RoundBegin,
    
    /**
     * Конец раунда
     */
    RoundEnd
}
