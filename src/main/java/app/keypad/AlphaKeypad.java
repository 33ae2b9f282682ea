package app.keypad;

/**
 * On-screen keypad panel for entering letters and numbers on Java ME devices.
 */
public class AlphaKeypad extends Widget implements KeyListener, ActionListener
{
	private String language; // language of this keypad
	private KeyButton[] buttons; // all buttons which contained in keypad
	private int rowCount;     // row count contained in keypad excluding control row
	private int controlCount; // count of buttons in the control row
	private boolean numberMode = false; // is number mode active
	private boolean upperCase = false; // capital char is true
	private String[] texts; // all texts by default contain
	private String[] shiftTexts; // all texts by shift mode default contain
	private final String[] numbers; // default number buttons
	private final String[] shiftNumbers; // default shift_number buttons
	private Screen handler; // the screen that the keys are typed into

	/**
	 *	Instantiate one keypad instance.
	 */
	public AlphaKeypad(Screen canvas, String language, int row, String[] texts, String[] shiftTexts, String[] numbers, String[] shiftNumbers)
	{
		this.handler = canvas;

		this.language = language;
		this.rowCount = row;
		this.texts = texts;
		this.shiftTexts = shiftTexts;
		this.numbers = numbers;
		this.shiftNumbers = shiftNumbers;

		// Control row buttons follow the text buttons. A key code of 0 means the button gets no
		// key codes, so actionPerformed handles its press. Space and Enr send the char codes of '
		// ' and '\n'.
		String[] controls = {"A", "12", " ", "Enr", "←", "→", "Del"};
		int[] controlKeys = {0, 0, 0x20, 0xa, 0, 0, -8};
		this.controlCount = controls.length;
		// Text buttons fill indexes 0 to texts.length - 1 and the controls follow. showTexts and
		// the layout in handleEvent rely on this order.
		this.buttons = new KeyButton[texts.length + controls.length];
		for(int i = 0; i < texts.length; i++)
		{
			String text = texts[i];
			KeyButton button = new KeyButton(text, toKeyCodes(text), false);
			button.setListener(this);
			buttons[i] = button;
			this.addChild(button);
		}

		for(int i = 0; i < controls.length; i++)
		{
			KeyButton button = new KeyButton(controls[i], 
				controlKeys[i]==0?null:new int[]{controlKeys[i]}, controlKeys[i]==0||controlKeys[i]==-8);
			button.setListener(this);
			buttons[texts.length+i] = button;
			this.addChild(button);
		}
	}

	/**
	 * One key code per char, e.g. "ab" gives {97, 98}.
	 */
	private int[] toKeyCodes(String keys)
	{
		char[] chars = keys.toCharArray();
		int[] key = new int[chars.length];
		for(int i = 0; i < chars.length; i++)
		{
			key[i] = chars[i];
		}
		return key;
	}

	public void dispatchKey(Object source, int eventType, int key)
	{
		if(source instanceof KeyButton)
		{
			this.handler.handleKey(eventType, key, true);
		}
	}

	public boolean isFocusable()
	{
		return false;
	}

	/**
	 * Five tenths of the width left inside the insets.
	 */
	public int keyWidth(int width)
	{
		// The division truncates before the multiply, e.g. width 100 with insets of 5 and 5 gives
		// 90/10 = 9, then 45.
		Insets insets = this.getInsets();
		width = (width - insets.left - insets.right)/10;

		return width * 5;
	}

	/**
	 * arrange all child visual component layout specifically.
	 */
	public void handleEvent(int eventType, Object arg)
	{
		// Only event type 8 triggers a layout; other event types are ignored.
		if(eventType == 8)
		{
			Rect bounds = new Rect(0, 0, this.getWidth(), this.getHeight()); // children are placed in its own coordinates
			int x = bounds.getX();
			int y = bounds.getY();
			int width = bounds.getWidth();
			int height = bounds.getHeight();
			// Example: 30 texts in 3 rows give 10 per row. extraSize is then (10 - 7) * cellw / 3
			// = cellw, so the three enlarged control keys take the row's spare width.
			int itemInRow = this.texts.length/this.rowCount;
			int cellh = height/(this.rowCount+1); // +1 for control row
			int cellw = width/itemInRow;
			int extraSize = (itemInRow - this.controlCount) * cellw / 3;

			int index = 0;
			// The row after the text rows (i == rowCount) is the control row. index carries on
			// into the control buttons.
			for(int i = 0; i < this.rowCount+1; i++)
			{
				int cellx = x;
				for(int j = 0; j < (this.rowCount == i ? this.controlCount : itemInRow); j++)
				{
					String text = this.buttons[index].getText();
					// Enlargement matches the label, so a text button with one of these labels
					// would widen too.
					int currentCellW = cellw;
					
					// enlarge special buttons
					if(text.equals(" ") || text.equals("Enr") || text.equals("Del"))
					{
						currentCellW += extraSize;
					}

					this.buttons[index].setBounds(cellx, y + cellh*i, currentCellW, cellh);

					cellx += currentCellW;
					index ++;
				}
			}
		}
	}

	/**
	 * Action for a press of a button without key codes.
	 */
	public void actionPerformed(UiEvent actionEvent)
	{
		if(actionEvent.getSource() instanceof KeyButton)
		{
			KeyButton key = (KeyButton)actionEvent.getSource();
			// Buttons that carry key codes are not handled here.
			if(key.getKeyCodes() == null)
			{
				// The label holds the toggle state: each branch relabels the key so the next press
				// takes the opposite branch. Case and number mode are independent, and each toggle
				// picks its set using the other flag.
				if("A".equals(key.getText())) // from low to upper case.
				{
					this.upperCase = true;
					this.showTexts(this.numberMode ? this.shiftNumbers : this.shiftTexts);
					key.setText("a");
				}
				else if("a".equals(key.getText())) // from upper to lower case.
				{
					this.upperCase = false;
					this.showTexts(this.numberMode ? this.numbers : this.texts);
					key.setText("A");
				}
				else if("12".equals(key.getText())) // from low to numbers.
				{
					this.numberMode = true;
					this.showTexts(this.upperCase ? this.shiftNumbers : this.numbers);
					key.setText("ab");
				}
				else if("ab".equals(key.getText())) // from numbers to low.
				{
					this.numberMode = false;
					this.showTexts(this.upperCase ? this.shiftTexts : this.texts);
					key.setText("12");
				}
				else if("Clr".equals(key.getText())) // clear key code
				{
					this.dispatchKey(key, 1, -8);
					this.dispatchKey(key, 2, -8);
				}
				else if("\u2191".equals(key.getText())) // up key code
				{
					this.dispatchKey(key, 1, -1);
					this.dispatchKey(key, 2, -1);
				}
				else if("\u2193".equals(key.getText())) // down key code
				{
					this.dispatchKey(key, 1, -2);
					this.dispatchKey(key, 2, -2);
				}
				else if("\u2190".equals(key.getText())) // left key code
				{
					this.dispatchKey(key, 1, -4);
					this.dispatchKey(key, 2, -4);
				}
				else if("\u2192".equals(key.getText())) // right key code
				{
					this.dispatchKey(key, 1, -3);
					this.dispatchKey(key, 2, -3);
				}
			}
		}
	}

    /**
     * Relabels only the first texts.length buttons, so the control row is untouched. Key codes are
     * rebuilt to match the new labels.
     */
    private void showTexts(String[] texts)
    {
		for(int i = 0; i < texts.length; i++)
		{
			this.buttons[i].setText(texts[i]);
			this.buttons[i].setKeyCodes(toKeyCodes(texts[i]));
		}
    }
}
