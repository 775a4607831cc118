/*
 * Builds the work-order picking screen and its rows. WorkOrderWindow lays out a refresh-failed
 * banner that depends on a flag, a heading, the lazy list filled by WorkOrderListContent, and a
 * footer button that sends sampleWorkOrder to the handler; each list item is drawn by ListRow.
 * ListRow keeps three slot-held objects per row (an expanded flag seeded from status, a notes
 * string seeded from the model, and the ToggleExpanded action) and passes the flag together with
 * ExpandedContent to q.c_2.d. Selections leave this code through
 * WorkOrderHandler.onSelectionChanged, via ListRowSelectAction or SampleSelectAction. Both entry
 * points end by registering a callback that repeats the call with the same arguments.
 */
package app.views;

import C0.h_2;

import C3.w_2;

import G.E0_2;
import G.O0_2;
import G.Q0_2;
import G.f1_2;
import G.i_2;
import G.k0_2;
import G.o_2;
import G.u1_2;

import Q3.A_2;

import Y.X_2;

import i0.s_2;

import java.util.List;

import s.B_2;

import v.u_2;
import v.v_2;
import v.y_2;

import app.dao.WorkOrder;

// Compose UI for listing work orders and picking one.
public abstract class WorkOrderViewsKt {
    /**
     * Reads a state that holds a String. The cast throws ClassCastException if the state holds
     * another type, and a null value comes back as null.
     */
    private static final String readString(k0_2 state) {
        return (String) state.getValue();
    }

    /**
     * Unboxes the state's value: a null value throws NullPointerException and a non-Boolean throws
     * ClassCastException.
     */
    private static final boolean readBoolean(k0_2 state) {
        return (Boolean) state.getValue();
    }

    /**
     * Stores the flag boxed with Boolean.valueOf, so readBoolean and isChecked can unbox it later.
     */
    private static final void writeBoolean(k0_2 state, boolean value) {
        state.setValue(Boolean.valueOf(value));
    }

    /**
     * Draws one work-order row: a clickable outer area holding a card whose header shows the
     * title, plate number and inspection id, followed by the details block handed to q.c_2.d.
     * changed is used only in the o_2.S call and in ListRowRerender; nothing here skips drawing
     * based on it.
     */
    public static final void ListRow(WorkOrder model, WorkOrderHandler workOrderHandler, G.l_2 outerComposer, int changed) {
        Q3.n_2.e(model, "model");
        Q3.n_2.e(workOrderHandler, "workOrderHandler");
        // The number given to x also labels the o_2.S call below. Everything after this line draws
        // through the composer that x returns, not through outerComposer.
        G.l_2 composer = outerComposer.x(-1820739063);
        if (o_2.G()) {
            o_2.S(-1820739063, changed, -1, "com.telmevio.verifier1010.telmevio_dot.views.ListRow (SelectWorkOrderFragment.kt:128)");
        }
        composer.g(312330728);
        // Each remembered value follows one shape: take composer.h(); if it is the same object as
        // G.l_2.a.a(), build the value and store it with composer.A. Otherwise the returned object
        // is cast and reused. So status == 1 only seeds the expanded flag when the slot is first
        // filled, and a later status change does not reset it.
        Object expandedSlot = composer.h();
        G.l_2.a_2 composerCompanion = G.l_2.a;
        if (expandedSlot == composerCompanion.a()) {
            expandedSlot = f1_2.g(Boolean.valueOf(model.status == 1), null, 2, null);
            composer.A(expandedSlot);
        }
        k0_2 expandedState = (k0_2) expandedSlot;
        composer.I();
        composer.g(312330843);
        // Notes get the same treatment: the state is seeded from model.notes when first filled.
        // ExpandedContent later draws this state's text but decides whether to show notes from the
        // current model.notes.
        Object notesSlot = composer.h();
        if (notesSlot == composerCompanion.a()) {
            String initialNotes = model.notes;
            Q3.n_2.d(initialNotes, "notes");
            notesSlot = f1_2.g(initialNotes, null, 2, null);
            composer.A(notesSlot);
        }
        k0_2 notesState = (k0_2) notesSlot;
        composer.I();
        // The label object is built anew on every call and read by ListRowButtonContent when the
        // button text is drawn: status 1 gives RESUME, and any other status gives START.
        A_2 buttonLabel = new A_2();
        buttonLabel.u = "START";
        if (model.status == 1) {
            buttonLabel.u = "RESUME";
        }
        S.g_2.a_2 modifierCompanion = S.g_2.a_5;
        // Only the fourth of the four spacing values is non-zero, 8 passed through h_2.g.
        S.g_2 rowModifier = androidx.compose.foundation.layout.b_2.j(modifierCompanion, 0.0f, 0.0f, 0.0f, h_2.g(8), 7, null);
        composer.g(312331112);
        Object toggleSlot = composer.h();
        // ToggleExpanded is created once per slot and then reused, so the click action keeps
        // pointing at the same expandedState object it captured.
        if (toggleSlot == composerCompanion.a()) {
            final class ToggleExpanded extends Q3.o_2 implements P3.a_2 {
                ToggleExpanded() {
                    super(0);
                }

                public final void toggle() {
                    // Flip the expanded state of this row.
                    k0_2 state = expandedState;
                    WorkOrderViewsKt.setChecked(state, !WorkOrderViewsKt.isChecked(state));
                }

                @Override
                public Object c() {
                    toggle();
                    return w_2.a;
                }
            }
            toggleSlot = new ToggleExpanded();
            composer.A(toggleSlot);
        }
        P3.a_2 toggle = (P3.a_2) toggleSlot;
        composer.I();
        // The toggle action goes to androidx.compose.foundation.e_2.e together with rowModifier.
        // The resulting modifier is the one given to the outermost layout below.
        S.g_2 clickableModifier = androidx.compose.foundation.e_2.e(rowModifier, false, null, null, toggle, 7, null);
        composer.g(-483455358);
        v.a_2 arrangement = v.a_2.a;
        v.a_2.k_2 topArrangement = arrangement.f();
        S.b_2.a_2 alignment = S.b_2.a;
        // Every nested layout in this file is built the same way: a policy from v.f_2.a or u_2.a,
        // a hash from i_2.a, locals from composer.s() and a factory. Then composer.C() runs,
        // followed by composer.K(factory) when composer.q() is true and composer.u() otherwise.
        s_2 outerPolicy = v.f_2.a(topArrangement, alignment.f(), composer, 0);
        composer.g(-1323940314);
        int outerHash = i_2.a(composer, 0);
        G.w_2 outerLocals = composer.s();
        k0.g_2.a_2 uiNode = k0.g_2.s;
        P3.a_2 outerFactory = uiNode.a();
        P3.q_2 outerContent = i0.l_2.a(clickableModifier);
        // i_2.b() is called only when composer.N() is not a G.e_2 instance.
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(outerFactory);
        } else {
            composer.u();
        }
        G.l_2 outerUpdater = u1_2.a(composer);
        u1_2.b(outerUpdater, outerPolicy, uiNode.c());
        u1_2.b(outerUpdater, outerLocals, uiNode.e());
        P3.p_2 outerSetHash = uiNode.b();
        // The policy and locals are written through u1_2.b on every pass. The hash is stored and
        // handed to outerSetHash only when the updater's q() is true or its h() value differs from
        // outerHash, so an unchanged hash skips this block.
        if (outerUpdater.q() || !Q3.n_2.a(outerUpdater.h(), Integer.valueOf(outerHash))) {
            outerUpdater.A(Integer.valueOf(outerHash));
            outerUpdater.f(Integer.valueOf(outerHash), outerSetHash);
        }
        outerContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        v.h_2 columnScope = v.h_2.a;
        X_2.a_2 colors = X_2.b;
        // The card background and the header background below both use colors.c().
        S.g_2 cardModifier = androidx.compose.foundation.c_2.b(modifierCompanion, colors.c(), null, 2, null);
        composer.g(-483455358);
        s_2 cardPolicy = v.f_2.a(arrangement.f(), alignment.f(), composer, 0);
        composer.g(-1323940314);
        int cardHash = i_2.a(composer, 0);
        G.w_2 cardLocals = composer.s();
        P3.a_2 cardFactory = uiNode.a();
        P3.q_2 cardContent = i0.l_2.a(cardModifier);
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(cardFactory);
        } else {
            composer.u();
        }
        G.l_2 cardUpdater = u1_2.a(composer);
        u1_2.b(cardUpdater, cardPolicy, uiNode.c());
        u1_2.b(cardUpdater, cardLocals, uiNode.e());
        P3.p_2 cardSetHash = uiNode.b();
        if (cardUpdater.q() || !Q3.n_2.a(cardUpdater.h(), Integer.valueOf(cardHash))) {
            cardUpdater.A(Integer.valueOf(cardHash));
            cardUpdater.f(Integer.valueOf(cardHash), cardSetHash);
        }
        cardContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        S.g_2 headerModifier = androidx.compose.foundation.layout.b_2.h(androidx.compose.foundation.layout.e_2.g(androidx.compose.foundation.layout.e_2.k(androidx.compose.foundation.c_2.b(modifierCompanion, colors.c(), null, 2, null), null, false, 3, null), 0.0f, 1, null), h_2.g(16));
        composer.g(693286680);
        s_2 headerPolicy = u_2.a(arrangement.e(), alignment.g(), composer, 0);
        composer.g(-1323940314);
        int headerHash = i_2.a(composer, 0);
        G.w_2 headerLocals = composer.s();
        P3.a_2 headerFactory = uiNode.a();
        P3.q_2 headerContent = i0.l_2.a(headerModifier);
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(headerFactory);
        } else {
            composer.u();
        }
        G.l_2 headerUpdater = u1_2.a(composer);
        u1_2.b(headerUpdater, headerPolicy, uiNode.c());
        u1_2.b(headerUpdater, headerLocals, uiNode.e());
        P3.p_2 headerSetHash = uiNode.b();
        if (headerUpdater.q() || !Q3.n_2.a(headerUpdater.h(), Integer.valueOf(headerHash))) {
            headerUpdater.A(Integer.valueOf(headerHash));
            headerUpdater.f(Integer.valueOf(headerHash), headerSetHash);
        }
        headerContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        v.w_2 rowScope = v.w_2.a;
        String username = model.username;
        // The title cases, traced through the code: username set and site_name null gives the
        // username; username null and site_name set gives the site name; both set gives "username:
        // site". Both null falls into the join branch and yields "null: null" by Java string
        // concatenation.
        String title = (username != null && model.site_name == null) ? model.username : (username != null || model.site_name == null) ? username + ": " + model.site_name : model.site_name;
        // 0.5f goes to e_2.f for the title. The same B_2.b and B_2.c pair is applied again to the
        // details modifier below.
        S.g_2 titleModifier = B_2.b(androidx.compose.foundation.layout.e_2.f(modifierCompanion, 0.5f), B_2.c(0, composer, 0, 1), false, null, false, 14, null);
        long titleColor = colors.i();
        long titleSize = C0.u_2.e(18);
        // The title is drawn at size 18 in colors.i(), the same size and color used for the plate
        // and the inspection id.
        E.s_2.a(title, titleModifier, titleColor, titleSize, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 3456, 3072, 122864);
        // y_2.a receives a modifier sized 24, placed between the title and the details group.
        y_2.a(androidx.compose.foundation.layout.e_2.i(modifierCompanion, h_2.g(24)), composer, 6);
        S.g_2 detailsModifier = B_2.b(androidx.compose.foundation.layout.e_2.g(modifierCompanion, 0.0f, 1, null), B_2.c(0, composer, 0, 1), false, null, false, 14, null);
        v.a_2.d_2 detailsArrangement = arrangement.c();
        composer.g(693286680);
        s_2 detailsPolicy = u_2.a(detailsArrangement, alignment.g(), composer, 6);
        composer.g(-1323940314);
        int detailsHash = i_2.a(composer, 0);
        G.w_2 detailsLocals = composer.s();
        P3.a_2 detailsFactory = uiNode.a();
        P3.q_2 detailsContent = i0.l_2.a(detailsModifier);
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(detailsFactory);
        } else {
            composer.u();
        }
        G.l_2 detailsUpdater = u1_2.a(composer);
        u1_2.b(detailsUpdater, detailsPolicy, uiNode.c());
        u1_2.b(detailsUpdater, detailsLocals, uiNode.e());
        P3.p_2 detailsSetHash = uiNode.b();
        if (detailsUpdater.q() || !Q3.n_2.a(detailsUpdater.h(), Integer.valueOf(detailsHash))) {
            detailsUpdater.A(Integer.valueOf(detailsHash));
            detailsUpdater.f(Integer.valueOf(detailsHash), detailsSetHash);
        }
        detailsContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        // Two spaces are appended so the plate stays apart from the inspection id drawn next. A
        // null plate_number would render as "null" through the concatenation.
        String plate = model.plate_number + "  ";
        long plateColor = colors.i();
        B0.i_2.a_2 textAlign = B0.i_2.b;
        int plateAlign = textAlign.b();
        E.s_2.a(plate, null, plateColor, C0.u_2.e(18), null, v0.p_2.v.a(), null, 0L, null, B0.i_2.h(plateAlign), 0L, 0, false, 1, 0, null, null, composer, 200064, 3072, 122322);
        int idAlign = textAlign.b();
        String inspectionId = model.inspection_id;
        long idColor = colors.i();
        long idSize = C0.u_2.e(18);
        Q3.n_2.b(inspectionId);
        // inspection_id goes through Q3.n_2.b before it is drawn, while plate_number does not.
        E.s_2.a(inspectionId, null, idColor, idSize, null, null, null, 0L, null, B0.i_2.h(idAlign), 0L, 0, false, 1, 0, null, null, composer, 3456, 3072, 122354);
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        // Content shown while the row is expanded: inspection type, notes and the action button.
        final class ExpandedContent extends Q3.o_2 implements P3.q_2 {
            ExpandedContent() {
                super(3);
            }

            /**
             * Lays out one panel holding the info column and the action button. It reads model,
             * notesState, buttonLabel and workOrderHandler from the enclosing ListRow call, and a
             * new ExpandedContent is passed on every ListRow call.
             */
            public final void content(q.d_2 $this$AnimatedVisibility, G.l_2 scopeComposer, int scopeChanged) {
                Q3.n_2.e($this$AnimatedVisibility, "$this$AnimatedVisibility");
                if (o_2.G()) {
                    o_2.S(1432774861, scopeChanged, -1, "com.telmevio.verifier1010.telmevio_dot.views.ListRow.<anonymous>.<anonymous>.<anonymous> (SelectWorkOrderFragment.kt:202)");
                }
                S.g_2.a_2 emptyModifier = S.g_2.a_5;
                S.g_2 panelModifier = androidx.compose.foundation.layout.e_2.g(emptyModifier, 0.0f, 1, null);
                S.b_2.a_2 panelAlignment = S.b_2.a;
                S.b_2.c_2 verticalAlignment = panelAlignment.a();
                v.a_2 panelArrangement = v.a_2.a;
                v.a_2.e_2 spacing = panelArrangement.d();
                scopeComposer.g(693286680);
                s_2 panelPolicy = u_2.a(spacing, verticalAlignment, scopeComposer, 54);
                scopeComposer.g(-1323940314);
                int panelHash = i_2.a(scopeComposer, 0);
                G.w_2 panelLocals = scopeComposer.s();
                k0.g_2.a_2 panelNode = k0.g_2.s;
                P3.a_2 panelFactory = panelNode.a();
                P3.q_2 panelContent = i0.l_2.a(panelModifier);
                if (!(scopeComposer.N() instanceof G.e_2)) {
                    i_2.b();
                }
                scopeComposer.C();
                if (scopeComposer.q()) {
                    scopeComposer.K(panelFactory);
                } else {
                    scopeComposer.u();
                }
                G.l_2 panelUpdater = u1_2.a(scopeComposer);
                u1_2.b(panelUpdater, panelPolicy, panelNode.c());
                u1_2.b(panelUpdater, panelLocals, panelNode.e());
                P3.p_2 panelSetHash = panelNode.b();
                if (panelUpdater.q() || !Q3.n_2.a(panelUpdater.h(), Integer.valueOf(panelHash))) {
                    panelUpdater.A(Integer.valueOf(panelHash));
                    panelUpdater.f(Integer.valueOf(panelHash), panelSetHash);
                }
                panelContent.f(Q0_2.a(Q0_2.b(scopeComposer)), scopeComposer, 0);
                scopeComposer.g(2058660585);
                v.w_2 panelRowScope = v.w_2.a;
                // gap is 20 and feeds both the notes-dependent term and the trailing term of
                // infoHeight.
                float gap = 20;
                float gapDp = h_2.g(gap);
                CharSequence currentNotes = model.notes;
                Q3.n_2.d(currentNotes, "notes");
                // The info column grows when there are notes to show.
                float infoHeight = h_2.g((currentNotes.length() > 0 ? h_2.g(gapDp + h_2.g(100)) : gapDp) + h_2.g(gap));
                // 0.75f here and 0.25f for the button modifier below are both passed with
                // panelRowScope to v_2.b. The info column then gets infoHeight, a B_2.c value
                // through B_2.f, and padding 4.
                S.g_2 infoModifier = androidx.compose.foundation.layout.b_2.h(B_2.f(androidx.compose.foundation.layout.e_2.h(androidx.compose.foundation.layout.e_2.e(v_2.b(panelRowScope, emptyModifier, 0.75f, false, 2, null), 0.0f, 1, null), infoHeight), B_2.c(0, scopeComposer, 0, 1), false, null, false, 14, null), h_2.g(4));
                scopeComposer.g(-483455358);
                s_2 infoPolicy = v.f_2.a(panelArrangement.f(), panelAlignment.f(), scopeComposer, 0);
                scopeComposer.g(-1323940314);
                int infoHash = i_2.a(scopeComposer, 0);
                G.w_2 infoLocals = scopeComposer.s();
                P3.a_2 infoFactory = panelNode.a();
                P3.q_2 infoContent = i0.l_2.a(infoModifier);
                if (!(scopeComposer.N() instanceof G.e_2)) {
                    i_2.b();
                }
                scopeComposer.C();
                if (scopeComposer.q()) {
                    scopeComposer.K(infoFactory);
                } else {
                    scopeComposer.u();
                }
                G.l_2 infoUpdater = u1_2.a(scopeComposer);
                u1_2.b(infoUpdater, infoPolicy, panelNode.c());
                u1_2.b(infoUpdater, infoLocals, panelNode.e());
                P3.p_2 infoSetHash = panelNode.b();
                if (infoUpdater.q() || !Q3.n_2.a(infoUpdater.h(), Integer.valueOf(infoHash))) {
                    infoUpdater.A(Integer.valueOf(infoHash));
                    infoUpdater.f(Integer.valueOf(infoHash), infoSetHash);
                }
                infoContent.f(Q0_2.a(Q0_2.b(scopeComposer)), scopeComposer, 0);
                scopeComposer.g(2058660585);
                v.h_2 infoColumnScope = v.h_2.a;
                // g(745510300) before the if and the I() after it both run whether or not the
                // inspection line is composed. That line appears only when inspection_title is
                // non-empty.
                scopeComposer.g(745510300);
                CharSequence inspectionTitle = model.inspection_title;
                Q3.n_2.d(inspectionTitle, "inspection_title");
                if (inspectionTitle.length() > 0) {
                    scopeComposer.g(693286680);
                    s_2 inspectionPolicy = u_2.a(panelArrangement.e(), panelAlignment.g(), scopeComposer, 0);
                    scopeComposer.g(-1323940314);
                    int inspectionHash = i_2.a(scopeComposer, 0);
                    G.w_2 inspectionLocals = scopeComposer.s();
                    P3.a_2 inspectionFactory = panelNode.a();
                    P3.q_2 inspectionContent = i0.l_2.a(emptyModifier);
                    if (!(scopeComposer.N() instanceof G.e_2)) {
                        i_2.b();
                    }
                    scopeComposer.C();
                    if (scopeComposer.q()) {
                        scopeComposer.K(inspectionFactory);
                    } else {
                        scopeComposer.u();
                    }
                    G.l_2 inspectionUpdater = u1_2.a(scopeComposer);
                    u1_2.b(inspectionUpdater, inspectionPolicy, panelNode.c());
                    u1_2.b(inspectionUpdater, inspectionLocals, panelNode.e());
                    P3.p_2 inspectionSetHash = panelNode.b();
                    if (inspectionUpdater.q() || !Q3.n_2.a(inspectionUpdater.h(), Integer.valueOf(inspectionHash))) {
                        inspectionUpdater.A(Integer.valueOf(inspectionHash));
                        inspectionUpdater.f(Integer.valueOf(inspectionHash), inspectionSetHash);
                    }
                    inspectionContent.f(Q0_2.a(Q0_2.b(scopeComposer)), scopeComposer, 0);
                    scopeComposer.g(2058660585);
                    X_2.a_2 inspectionColors = X_2.b;
                    E.s_2.a("Inspection Type: ", emptyModifier, inspectionColors.i(), 0L, null, v0.p_2.v.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, scopeComposer, 197046, 0, 131032);
                    S.g_2 inspectionTextModifier = androidx.compose.foundation.layout.e_2.g(emptyModifier, 0.0f, 1, null);
                    // The title text is read from the model again here, not from a state, so it
                    // always matches the current model.
                    String inspectionText = model.inspection_title;
                    long inspectionTextColor = inspectionColors.i();
                    Q3.n_2.b(inspectionText);
                    E.s_2.a(inspectionText, inspectionTextModifier, inspectionTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, scopeComposer, 432, 0, 131064);
                    scopeComposer.I();
                    scopeComposer.J();
                    scopeComposer.I();
                    scopeComposer.I();
                }
                scopeComposer.I();
                // As with the inspection line, g(-1922965727) and the I() after the if run whether
                // or not notes are shown.
                scopeComposer.g(-1922965727);
                CharSequence modelNotes = model.notes;
                Q3.n_2.d(modelNotes, "notes");
                if (modelNotes.length() > 0) {
                    X_2.a_2 notesColors = X_2.b;
                    E.s_2.a("Notes:", emptyModifier, notesColors.i(), 0L, null, v0.p_2.v.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, scopeComposer, 197046, 0, 131032);
                    S.g_2 notesModifier = androidx.compose.foundation.layout.b_2.h(androidx.compose.foundation.layout.e_2.g(emptyModifier, 0.0f, 1, null), h_2.g(8));
                    E.s_2.a(WorkOrderViewsKt.getNotes(notesState), notesModifier, notesColors.i(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, scopeComposer, 432, 0, 131064);
                }
                scopeComposer.I();
                scopeComposer.I();
                scopeComposer.J();
                scopeComposer.I();
                scopeComposer.I();
                S.g_2 buttonModifier = v_2.b(panelRowScope, emptyModifier, 0.25f, false, 2, null);
                X_2.a_2 buttonPalette = X_2.b;
                // Button colors come from palette entries e, a, d and c, unlike the footer button
                // in WorkOrderWindow, which uses c, i, d and c.
                E.a_2 buttonColors = new E.a_2(buttonPalette.e(), buttonPalette.a(), buttonPalette.d(), buttonPalette.c(), null);
                // A new ListRowSelectAction is made on each call and reports this model with flag
                // false. The label block uses -1603743455, the same number ListRowButtonContent
                // passes to G.o_2.S.
                E.d_2.a(new ListRowSelectAction(workOrderHandler, model), buttonModifier, false, null, buttonColors, null, null, null, null, O.c_2.b(scopeComposer, -1603743455, true, new ListRowButtonContent(buttonLabel)), scopeComposer, 805330944, 492);
                scopeComposer.I();
                scopeComposer.J();
                scopeComposer.I();
                scopeComposer.I();
                if (o_2.G()) {
                    o_2.R();
                }
            }

            @Override
            public Object f(Object scope, Object scopeComposer, Object scopeChanged) {
                content((q.d_2) scope, (G.l_2) scopeComposer, ((Number) scopeChanged).intValue());
                return w_2.a;
            }
        }
        // The expanded flag is read at this point of each ListRow call and passed to q.c_2.d
        // together with a new ExpandedContent. The number 1432774861 matches the one
        // ExpandedContent passes to o_2.S.
        q.c_2.d(columnScope, readBoolean(expandedState), null, null, null, null, O.c_2.b(composer, 1432774861, true, new ExpandedContent()), composer, 1572870, 30);
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        if (o_2.G()) {
            o_2.R();
        }
        // composer.Q() may return null, and then no callback is registered. Otherwise
        // ListRowRerender keeps model, workOrderHandler and changed and calls ListRow again with
        // E0_2.a(changed | 1); for example, changed 0 is passed as E0_2.a(1).
        O0_2 restartScope = composer.Q();
        if (restartScope != null) {
            final class ListRowRerender extends Q3.o_2 implements P3.p_2 {
                ListRowRerender() {
                    super(2);
                }

                public final void invoke(G.l_2 restartComposer, int restartChanged) {
                    WorkOrderViewsKt.ListRow(model, workOrderHandler, restartComposer, E0_2.a(changed | 1));
                }

                @Override
                public Object h(Object restartComposer, Object restartChanged) {
                    invoke((G.l_2) restartComposer, ((Number) restartChanged).intValue());
                    return w_2.a;
                }
            }
            restartScope.a(new ListRowRerender());
        }
    }

    /**
     * Draws the whole screen inside one outer layout: the banner when the refresh flag is true,
     * then the list section with its heading and the w.a_2.a list fed by WorkOrderListContent,
     * then the footer with the sample button.
     */
    public static final void WorkOrderWindow(List workOrders, WorkOrderHandler workOrderHandler, G.l_2 outerComposer, int changed) {
        Q3.n_2.e(workOrders, "workOrders");
        Q3.n_2.e(workOrderHandler, "workOrderHandler");
        G.l_2 composer = outerComposer.x(-1820243793);
        if (o_2.G()) {
            o_2.S(-1820243793, changed, -1, "com.telmevio.verifier1010.telmevio_dot.views.WorkOrderWindow (SelectWorkOrderFragment.kt:53)");
        }
        composer.g(-1574326618);
        Object refreshSlot = composer.h();
        // The refresh flag uses the same slot shape as ListRow and starts as Boolean.FALSE when
        // the slot is first filled, so the banner is absent at that point.
        if (refreshSlot == G.l_2.a.a()) {
            refreshSlot = f1_2.g(Boolean.FALSE, null, 2, null);
            composer.A(refreshSlot);
        }
        k0_2 refreshFailedState = (k0_2) refreshSlot;
        composer.I();
        S.g_2.a_2 modifierCompanion = S.g_2.a_5;
        S.g_2 fillModifier = androidx.compose.foundation.layout.e_2.c(modifierCompanion, 0.0f, 1, null);
        X_2.a_2 colors = X_2.b;
        // The screen background is colors.a(), the same color used for the list section and the
        // banner text.
        S.g_2 screenModifier = androidx.compose.foundation.c_2.b(fillModifier, colors.a(), null, 2, null);
        v.a_2 arrangement = v.a_2.a;
        v.a_2.e_2 screenArrangement = arrangement.d();
        composer.g(-483455358);
        S.b_2.a_2 alignment = S.b_2.a;
        s_2 screenPolicy = v.f_2.a(screenArrangement, alignment.f(), composer, 6);
        composer.g(-1323940314);
        int screenHash = i_2.a(composer, 0);
        G.w_2 screenLocals = composer.s();
        k0.g_2.a_2 uiNode = k0.g_2.s;
        P3.a_2 screenFactory = uiNode.a();
        P3.q_2 screenContent = i0.l_2.a(screenModifier);
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(screenFactory);
        } else {
            composer.u();
        }
        G.l_2 screenUpdater = u1_2.a(composer);
        u1_2.b(screenUpdater, screenPolicy, uiNode.c());
        u1_2.b(screenUpdater, screenLocals, uiNode.e());
        P3.p_2 screenSetHash = uiNode.b();
        if (screenUpdater.q() || !Q3.n_2.a(screenUpdater.h(), Integer.valueOf(screenHash))) {
            screenUpdater.A(Integer.valueOf(screenHash));
            screenUpdater.f(Integer.valueOf(screenHash), screenSetHash);
        }
        screenContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        v.h_2 columnScope = v.h_2.a;
        composer.g(-18718571);
        // When the flag is true, a box in colors.j(), aligned by alignment.d(), shows "Refresh
        // Failed" in colors.a() at size 20.
        if (isRefreshFailed(refreshFailedState)) {
            S.g_2 bannerModifier = androidx.compose.foundation.c_2.b(androidx.compose.foundation.layout.e_2.g(modifierCompanion, 0.0f, 1, null), colors.j(), null, 2, null);
            S.b_2.b_3 bannerAlignment = alignment.d();
            composer.g(-483455358);
            s_2 bannerPolicy = v.f_2.a(arrangement.f(), bannerAlignment, composer, 48);
            composer.g(-1323940314);
            int bannerHash = i_2.a(composer, 0);
            G.w_2 bannerLocals = composer.s();
            P3.a_2 bannerFactory = uiNode.a();
            P3.q_2 bannerContent = i0.l_2.a(bannerModifier);
            if (!(composer.N() instanceof G.e_2)) {
                i_2.b();
            }
            composer.C();
            if (composer.q()) {
                composer.K(bannerFactory);
            } else {
                composer.u();
            }
            G.l_2 bannerUpdater = u1_2.a(composer);
            u1_2.b(bannerUpdater, bannerPolicy, uiNode.c());
            u1_2.b(bannerUpdater, bannerLocals, uiNode.e());
            P3.p_2 bannerSetHash = uiNode.b();
            if (bannerUpdater.q() || !Q3.n_2.a(bannerUpdater.h(), Integer.valueOf(bannerHash))) {
                bannerUpdater.A(Integer.valueOf(bannerHash));
                bannerUpdater.f(Integer.valueOf(bannerHash), bannerSetHash);
            }
            bannerContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
            composer.g(2058660585);
            E.s_2.a("Refresh Failed", null, colors.a(), C0.u_2.e(20), null, v0.p_2.v.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026);
            composer.I();
            composer.J();
            composer.I();
            composer.I();
        }
        composer.I();
        S.g_2 listBackground = androidx.compose.foundation.c_2.b(androidx.compose.foundation.layout.e_2.g(modifierCompanion, 0.0f, 1, null), colors.a(), null, 2, null);
        // padding 8 is reused for the list section padding, the heading's top spacing and the
        // footer button padding.
        float padding = 8;
        // 1.0f with columnScope through v.g_2.b is given only to this list section; the banner and
        // the footer get no such value.
        S.g_2 listModifier = v.g_2.b(columnScope, androidx.compose.foundation.layout.b_2.h(listBackground, h_2.g(padding)), 1.0f, false, 2, null);
        composer.g(-483455358);
        s_2 listPolicy = v.f_2.a(arrangement.f(), alignment.f(), composer, 0);
        composer.g(-1323940314);
        int listHash = i_2.a(composer, 0);
        G.w_2 listLocals = composer.s();
        P3.a_2 listFactory = uiNode.a();
        P3.q_2 listContent = i0.l_2.a(listModifier);
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(listFactory);
        } else {
            composer.u();
        }
        G.l_2 listUpdater = u1_2.a(composer);
        u1_2.b(listUpdater, listPolicy, uiNode.c());
        u1_2.b(listUpdater, listLocals, uiNode.e());
        P3.p_2 listSetHash = uiNode.b();
        if (listUpdater.q() || !Q3.n_2.a(listUpdater.h(), Integer.valueOf(listHash))) {
            listUpdater.A(Integer.valueOf(listHash));
            listUpdater.f(Integer.valueOf(listHash), listSetHash);
        }
        listContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        // Only the second of the four spacing values is non-zero for the heading.
        S.g_2 headingModifier = androidx.compose.foundation.layout.b_2.j(androidx.compose.foundation.layout.e_2.g(modifierCompanion, 0.0f, 1, null), 0.0f, h_2.g(padding), 0.0f, 0.0f, 13, null);
        int headingAlign = B0.i_2.b.a();
        // The heading is drawn at size 30 in colors.i() and aligned with B0.i_2.b.a(), which
        // differs from the b() used for the plate and the id.
        E.s_2.a("Select a Work Order", headingModifier, colors.i(), C0.u_2.e(30), null, null, null, 0L, null, B0.i_2.h(headingAlign), 0L, 0, false, 0, 0, null, null, composer, 3510, 0, 130544);
        // The list gets 16 through b_2.c and true as its eighth argument. Its item content comes
        // from WorkOrderListContent, built anew on each call with the current workOrders and
        // handler.
        w.a_2.a(androidx.compose.foundation.c_2.b(modifierCompanion, colors.a(), null, 2, null), null, androidx.compose.foundation.layout.b_2.c(0.0f, h_2.g(16), 1, null), false, null, null, null, true, new WorkOrderListContent(workOrders, workOrderHandler), composer, 12583302, 122);
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        S.g_2 footerModifier = androidx.compose.foundation.layout.e_2.g(modifierCompanion, 0.0f, 1, null);
        S.b_2.b_3 footerAlignment = alignment.d();
        composer.g(-483455358);
        s_2 footerPolicy = v.f_2.a(arrangement.f(), footerAlignment, composer, 48);
        composer.g(-1323940314);
        int footerHash = i_2.a(composer, 0);
        G.w_2 footerLocals = composer.s();
        P3.a_2 footerFactory = uiNode.a();
        P3.q_2 footerContent = i0.l_2.a(footerModifier);
        if (!(composer.N() instanceof G.e_2)) {
            i_2.b();
        }
        composer.C();
        if (composer.q()) {
            composer.K(footerFactory);
        } else {
            composer.u();
        }
        G.l_2 footerUpdater = u1_2.a(composer);
        u1_2.b(footerUpdater, footerPolicy, uiNode.c());
        u1_2.b(footerUpdater, footerLocals, uiNode.e());
        P3.p_2 footerSetHash = uiNode.b();
        if (footerUpdater.q() || !Q3.n_2.a(footerUpdater.h(), Integer.valueOf(footerHash))) {
            footerUpdater.A(Integer.valueOf(footerHash));
            footerUpdater.f(Integer.valueOf(footerHash), footerSetHash);
        }
        footerContent.f(Q0_2.a(Q0_2.b(composer)), composer, 0);
        composer.g(2058660585);
        S.g_2 buttonModifier = androidx.compose.foundation.layout.b_2.h(modifierCompanion, h_2.g(padding));
        E.a_2 buttonColors = new E.a_2(colors.c(), colors.i(), colors.d(), colors.c(), null);
        // The footer button sends sampleWorkOrder() with flag true through SampleSelectAction, and
        // its label comes from ComposableSingletons.INSTANCE.getLambda1().
        E.d_2.a(new SampleSelectAction(workOrderHandler), buttonModifier, false, null, buttonColors, null, null, null, null, ComposableSingletons.INSTANCE.getLambda1(), composer, 805330992, 492);
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        composer.I();
        composer.J();
        composer.I();
        composer.I();
        if (o_2.G()) {
            o_2.R();
        }
        // This ends the same way as ListRow: when composer.Q() returns non-null,
        // WorkOrderWindowRerender is registered with this call's arguments.
        O0_2 restartScope = composer.Q();
        if (restartScope != null) {
            restartScope.a(new WorkOrderWindowRerender(workOrders, workOrderHandler, changed));
        }
    }

    /**
     * Same unboxing as readBoolean, so a null or non-Boolean value in the refresh state throws.
     */
    private static final boolean isRefreshFailed(k0_2 state) {
        return (Boolean) state.getValue();
    }

    /**
     * Public readers over the private helpers: ExpandedContent uses getNotes, and ToggleExpanded
     * uses isChecked and setChecked to flip the flag.
     */
    public static final String getNotes(k0_2 state) {
        return readString(state);
    }

    public static final boolean isChecked(k0_2 state) {
        return readBoolean(state);
    }

    public static final void setChecked(k0_2 state, boolean value) {
        writeBoolean(state, value);
    }

    /**
     * Builds a new, fully populated WorkOrder with id 1 on every call. SampleSelectAction passes
     * it to the handler with flag true, so each click hands over a separate object.
     */
    public static final WorkOrder sampleWorkOrder() {
        WorkOrder workOrder = new WorkOrder();
        workOrder.id = 1L;
        workOrder.inspection_title = "DOT";
        workOrder.plate_number = "ABC123";
        workOrder.inspection_id = "Acme Inspect";
        workOrder.username = "sample.user@inspections.example";
        workOrder.site_name = "Boise";
        workOrder.notes = "Lorem Ipsum text should go here really,but instead I'm typing much stuff so that we can format the notes field. Actually I spelled stuff wrong. Typing should be typing. ABABA123\", notes=\"Lorem Ipsum text should go here really,but instead I'm typing much stuff so that we can format the notes field. Actually I spelled stuff wrong. Typing should be typing.";
        return workOrder;
    }
}
