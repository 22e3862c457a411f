/*
 * A Runnable that hands the owner's message, now holding the fetched parent, to the cell's
 * setReplyInfo.
 */
package com.pelbenix.messenger.demo.Cell;

final class BaseCell$4$1 implements Runnable
{

    final BaseCell$4 owner;

    BaseCell$4$1(BaseCell$4 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.cell.setReplyInfo(owner.message);
    }
}
