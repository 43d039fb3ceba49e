package com.norveto.tools.batterysaver;

// the sleep mode's screen: PowerSavingMode shows the mode that ModeList names in the "Mode" extra

public class SleepMode extends PowerSavingMode
{
}
