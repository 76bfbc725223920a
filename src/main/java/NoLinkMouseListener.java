import java.awt.event.MouseEvent;

/** Listens for when the mouse leaves an icon image and hides the html text box */
class NoLinkMouseListener extends GlobalMouseAdapter {
HtmlComponent html;

NoLinkMouseListener(HtmlComponent html)
{
this.html = html;
}

@Override
public void mouseEntered(MouseEvent e)
{
  hidePrior();
  setCurr(html);
}

@Override
public void mouseExited(MouseEvent e)
{    
  // Leaving the icon hides only this listener's box.
  html.setVisible(false);
}
}
