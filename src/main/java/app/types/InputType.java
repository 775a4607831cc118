package app.types;

/** How a check-list item takes its answer (InspectionItem.getInputTypeEnum, from the layout's input_type). */
public enum InputType {
    Undefined, RoadReady_OOS, CheckBox, DropDown, Meter, TextBlock, InformationalText, RadioCheckBoxes, RadioGroup
}
