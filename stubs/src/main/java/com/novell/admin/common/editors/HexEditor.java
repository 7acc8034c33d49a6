package com.novell.admin.common.editors;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.ByteArrayOutputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the console's hex editor: the bytes as hex pairs, sixteen a line, which the user
 * edits. Reading back takes the hex digits in pairs and ignores anything else; a last lone digit
 * is a byte of its own.
 */
public class HexEditor extends JPanel
{
	private final JTextArea text = new JTextArea(8, 48);
	private final int limit;

	/**
	 * The alternate view and the new-value mode are not offered (the callers turn them off);
	 * a limit below 0 means no limit on the number of bytes.
	 */
	public HexEditor(byte[] value, boolean alternateView, boolean editNew, int limit)
	{
		super(new BorderLayout());
		this.limit = limit;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; value != null && i < value.length; i++)
		{
			sb.append(String.format("%02X", value[i] & 0xFF)).append((i % 16 == 15) ? '\n' : ' ');
		}
		text.setText(sb.toString().trim());
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	public byte[] getEditorValue()
	{
		String digits = text.getText().replaceAll("[^0-9A-Fa-f]", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < digits.length() && (limit < 0 || out.size() < limit); i += 2)
		{
			out.write(Integer.parseInt(digits.substring(i, Math.min(i + 2, digits.length())), 16));
		}
		return out.toByteArray();
	}
}
