/*
 * Builds one instance of every UI item, controller and builder from a single Context in the
 * constructor, each tied to its own resource id, and exposes them as public final fields. Grouping
 * getters gather those fields into fixed, ordered lists. Each getter fills its list only when the
 * list is empty and returns the same list object on every call. The lists are therefore shared
 * state: whatever a caller adds, removes or clears on a returned list is what the next call and
 * any direct reader of the field see. An AdjustItem is made separately, on the first
 * getLazyDefaults call only. Every item the constructor builds goes into exactly one getter's
 * list.
 */
package app.ui.config;

import android.content.Context;

import app.resources2.ResourceIdTableOne;
import app.resources2.ResourceIds;

import palette.AdjustItem;
import palette.ColorItem;

import components.AvatarItem;
import components.BadgeController;
import components.BlurItem;
import components.ButtonItem;
import components.CalendarItem;
import components.CardController;
import components.ChartItem;
import components.CheckItem;
import components.ChipController;
import components.CursorItem;
import components.DividerController;
import components.DotItem;
import components.DrawerItem;
import components.EmojiItem;
import components.FooterItem;
import components.FrameController;
import components.GridController;
import components.GroupItem;
import components.HeaderItem;
import components.HeroItem;
import components.HintItem;
import components.IconItem;
import components.ImageItem;
import components.KeyItem;
import components.KnobItem;
import components.LabelItem;
import components.LinkItem;
import components.ListController;
import components.MarqueeItem;
import components.MaskItem;
import components.MenuItem;
import components.MotionItem;
import components.NavItem;
import components.NumberItem;
import components.OpacityItem;
import components.PagerItem;
import components.PanelController;
import components.PhotoSelectController;
import components.PickerItem;
import components.PopupItem;
import components.ProfileItem;
import components.ProgressBarItem;
import components.RadioItem;
import components.RangeItem;
import components.RatingItem;
import components.RippleItem;
import components.ScreenItem;
import components.ScrollBarItem;
import components.ScrollItem;
import components.SearchItem;
import components.SeekItem;
import components.SegmentItem;
import components.ShadowItem;
import components.SheetItem;
import components.SkeletonItem;
import components.SliderItem;
import components.SpinnerController;
import components.StepItem;
import components.StepperItem;
import components.SwipeItem;
import components.SwitchController;
import components.TabController;
import components.TableItem;
import components.TagItem;
import components.TextFieldItem;
import components.TextItem;
import components.TimedItem;
import components.TimerItem;
import components.ToastItem;
import components.ToggleItem;
import components.ToolbarController;
import components.TooltipItem;
import components.TransitionItem;
import components.TreeItem;

import builders.BannerBuilder;
import builders.DialogBuilder;

import shapes.ShapeItem;
import shapes.StrokeItem;
import shapes.ProgressItem;

import effects.ArcItem;
import effects.CurveItem;
import effects.WaveItem;
import effects.BounceItem;
import effects.FadeItem;
import effects.SpringItem;
import effects.ZoomItem;
import effects.SlideItem;
import effects.TwistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Being abstract, the registry is only used through a subclass, whose constructor must pass a
 * Context up to the public constructor here. Every item field is final and assigned there, so all
 * items exist before any getter can run.
 */
public abstract class ComponentRegistry {

    // Each list is filled on the first call of its getter.
    public final ArrayList animationItems = new ArrayList<>(17);
    /**
     * The number given to each ArrayList is only an initial capacity, not a limit or a count. A
     * getter may add more items than that, and the list grows as needed. For example, baseItems
     * starts at 9 but receives 14 controllers and builders.
     */
    public final ArrayList baseItems = new ArrayList<>(9);
    public final ArrayList categoryOneItems = new ArrayList<>(18);
    public final ArrayList categoryTwoItems = new ArrayList<>(9);
    public final ArrayList extraItems = new ArrayList<>(8);
    public final ArrayList indicatorItems = new ArrayList<>(16);
    /**
     * This field stays null until getLazyDefaults first runs. Unlike the list fields it is neither
     * final nor a list, so code outside may also assign it. If it is set back to null, the next
     * getLazyDefaults call builds a fresh AdjustItem.
     */
    public AdjustItem lazyDefaults;
    public final ArrayList overlayItems = new ArrayList<>(18);
    public final ArrayList sensorItems = new ArrayList<>(10);
    public final ArrayList styleItems = new ArrayList<>(17);
    public final ArrayList widgetItems = new ArrayList<>(14);

    /**
     * These fourteen builders and controllers each take a Context and a resource id. In this exact
     * order they make up the list returned by getBaseItems.
     */
    public final BannerBuilder bannerBuilder;
    public final DialogBuilder dialogBuilder;
    public final TabController tabController;
    public final ToolbarController toolbarController;
    public final ListController listController;
    public final FrameController frameController;
    public final GridController gridController;
    public final PanelController panelController;
    public final DividerController dividerController;
    public final ChipController chipController;
    public final BadgeController badgeController;
    public final CardController cardController;
    public final SpinnerController spinnerController;
    public final SwitchController switchController;

    /**
     * The shape item, both stroke items and all nine progress items make up getExtraItems, in the
     * order declared here.
     */
    public final ShapeItem shapeItem;
    public final StrokeItem strokeItemA;
    public final StrokeItem strokeItemB;

    /**
     * These nine ProgressItems share a type and differ only in their four float arguments and
     * their resource id, as passed in the constructor.
     */
    public final ProgressItem progressItemA;
    public final ProgressItem progressItemB;
    public final ProgressItem progressItemC;
    public final ProgressItem progressItemD;
    public final ProgressItem progressItemE;
    public final ProgressItem progressItemF;
    public final ProgressItem progressItemG;
    public final ProgressItem progressItemH;
    public final ProgressItem progressItemI;

    /**
     * These eighteen TimedItems, A through R, make up getAnimationItems in alphabetical order.
     */
    public final TimedItem timedItemA;
    public final TimedItem timedItemB;
    public final TimedItem timedItemC;
    public final TimedItem timedItemD;
    public final TimedItem timedItemE;
    public final TimedItem timedItemF;
    public final TimedItem timedItemG;
    public final TimedItem timedItemH;
    public final TimedItem timedItemI;
    public final TimedItem timedItemJ;
    public final TimedItem timedItemK;
    public final TimedItem timedItemL;
    public final TimedItem timedItemM;
    public final TimedItem timedItemN;
    public final TimedItem timedItemO;
    public final TimedItem timedItemP;
    public final TimedItem timedItemQ;
    public final TimedItem timedItemR;

    /**
     * These ten fields, including the PhotoSelectController, make up getSensorItems in the order
     * declared.
     */
    public final SeekItem seekItem;
    public final ChartItem chartItem;
    public final MenuItem menuItem;
    public final TextItem textItem;
    public final SliderItem sliderItem;
    public final PhotoSelectController photoSelectController;
    public final SearchItem searchItem;
    public final ImageItem imageItem;
    public final RatingItem ratingItem;
    public final ShadowItem shadowItem;

    /**
     * These seventeen fields, including both OpacityItems and both MotionItems, make up
     * getStyleItems in the order declared.
     */
    public final ProfileItem profileItem;
    public final TooltipItem tooltipItem;
    public final ScrollItem scrollItem;
    public final HeaderItem headerItem;
    public final FooterItem footerItem;
    public final ButtonItem buttonItem;
    public final IconItem iconItem;
    public final LabelItem labelItem;
    public final ToastItem toastItem;
    public final OpacityItem opacityItemA;
    public final OpacityItem opacityItemB;
    public final NavItem navItem;
    public final TagItem tagItem;
    public final MotionItem motionItemA;
    public final MotionItem motionItemB;
    public final AvatarItem avatarItem;
    public final DrawerItem drawerItem;

    /**
     * These nine items from the effects package make up getCategoryTwoItems, from arcItem to
     * twistItem.
     */
    public final ArcItem arcItem;
    public final CurveItem curveItem;
    public final WaveItem waveItem;
    public final BounceItem bounceItem;
    public final FadeItem fadeItem;
    public final SpringItem springItem;
    public final ZoomItem zoomItem;
    public final SlideItem slideItem;
    public final TwistItem twistItem;

    /**
     * These eighteen items make up getCategoryOneItems, from timerItem to blurItem.
     */
    public final TimerItem timerItem;
    public final SheetItem sheetItem;
    public final PopupItem popupItem;
    public final HintItem hintItem;
    public final TableItem tableItem;
    public final StepperItem stepperItem;
    public final RadioItem radioItem;
    public final SegmentItem segmentItem;
    public final RangeItem rangeItem;
    public final CheckItem checkItem;
    public final SwipeItem swipeItem;
    public final ScreenItem screenItem;
    public final PagerItem pagerItem;
    public final GroupItem groupItem;
    public final TreeItem treeItem;
    public final TextFieldItem textFieldItem;
    public final PickerItem pickerItem;
    public final BlurItem blurItem;

    /**
     * The thirty ColorItems are split between two lists. U0 through H1 (fourteen items) go to
     * getWidgetItems, and I1 through X1 (sixteen items) go to getIndicatorItems. No ColorItem
     * appears in both.
     */
    public final ColorItem colorItemU0;
    public final ColorItem colorItemV0;
    public final ColorItem colorItemW0;
    public final ColorItem colorItemX0;
    public final ColorItem colorItemY0;
    public final ColorItem colorItemZ0;
    public final ColorItem colorItemA1;
    public final ColorItem colorItemB1;
    public final ColorItem colorItemC1;
    public final ColorItem colorItemD1;
    public final ColorItem colorItemE1;
    public final ColorItem colorItemF1;
    public final ColorItem colorItemG1;
    public final ColorItem colorItemH1;
    public final ColorItem colorItemI1;
    public final ColorItem colorItemJ1;
    public final ColorItem colorItemK1;
    public final ColorItem colorItemL1;
    public final ColorItem colorItemM1;
    public final ColorItem colorItemN1;
    public final ColorItem colorItemO1;
    public final ColorItem colorItemP1;
    public final ColorItem colorItemQ1;
    public final ColorItem colorItemR1;
    public final ColorItem colorItemS1;
    public final ColorItem colorItemT1;
    public final ColorItem colorItemU1;
    public final ColorItem colorItemV1;
    public final ColorItem colorItemW1;
    public final ColorItem colorItemX1;

    /**
     * These eighteen items make up getOverlayItems, from maskItem to keyItem.
     */
    public final MaskItem maskItem;
    public final ToggleItem toggleItem;
    public final KnobItem knobItem;
    public final TransitionItem transitionItem;
    public final RippleItem rippleItem;
    public final StepItem stepItem;
    public final DotItem dotItem;
    public final HeroItem heroItem;
    public final SkeletonItem skeletonItem;
    public final MarqueeItem marqueeItem;
    public final ProgressBarItem progressBarItem;
    public final ScrollBarItem scrollBarItem;
    public final NumberItem numberItem;
    public final LinkItem linkItem;
    public final CalendarItem calendarItem;
    public final EmojiItem emojiItem;
    public final CursorItem cursorItem;
    public final KeyItem keyItem;

    /**
     * Builds every item eagerly, in one pass, using the given Context. Because the getters only
     * add existing fields to lists, any failure in an item constructor surfaces here rather than
     * on a later getter call. Each item receives its own resource id from ResourceIds. Some
     * constructors also take a number or a second id that sets them apart from others of the same
     * type.
     */
    public ComponentRegistry(Context context) {
        bannerBuilder = new BannerBuilder(context, ResourceIds.resourceIdLowerS0);
        dialogBuilder = new DialogBuilder(context, ResourceIds.resourceIdLowerY0);
        tabController = new TabController(context, ResourceIds.resourceIdLowerZ0);
        toolbarController = new ToolbarController(context, ResourceIds.resourceIdA0);
        listController = new ListController(context, ResourceIds.resourceIdB0);
        frameController = new FrameController(context, ResourceIds.resourceIdC0);
        gridController = new GridController(context, ResourceIds.resourceIdD0);
        panelController = new PanelController(context, ResourceIds.resourceIdE0);
        dividerController = new DividerController(context, ResourceIds.resourceIdF0);
        chipController = new ChipController(context, ResourceIds.resourceIdLowerT0);
        badgeController = new BadgeController(context, ResourceIds.resourceIdLowerU0);
        cardController = new CardController(context, ResourceIds.resourceIdLowerV0);
        spinnerController = new SpinnerController(context, ResourceIds.resourceIdLowerW0);
        switchController = new SwitchController(context, ResourceIds.resourceIdLowerX0);
        shapeItem = new ShapeItem(context, ResourceIds.resourceIdLowerD2);
        // The two StrokeItems differ only in the integer argument (5 for A, 3 for B) and in their
        // resource ids.
        strokeItemA = new StrokeItem(context, 5, ResourceIds.resourceIdLowerH2);
        strokeItemB = new StrokeItem(context, 3, ResourceIds.resourceIdLowerI2);
        progressItemA = new ProgressItem(context, 0.33f, 0.63f, 0.4f, 0.35f, ResourceIds.resourceIdLowerJ2);
        progressItemB = new ProgressItem(context, 0.33f, 0.63f, 0.4f, 0.6f, ResourceIds.resourceIdLowerK2);
        progressItemC = new ProgressItem(context, 0.33f, 0.63f, 0.7f, 0.35f, ResourceIds.resourceIdLowerL2);
        progressItemD = new ProgressItem(context, 0.33f, 0.63f, 0.7f, 0.6f, ResourceIds.resourceIdLowerM2);
        progressItemE = new ProgressItem(context, 0.33f, 0.3f, 0.7f, 0.6f, ResourceIds.resourceIdLowerN2);
        progressItemF = new ProgressItem(context, 0.0f, 0.99f, 0.7f, 0.6f, ResourceIds.resourceIdLowerO2);
        progressItemG = new ProgressItem(context, 0.33f, 0.63f, 0.4f, 0.0f, ResourceIds.resourceIdLowerE2);
        progressItemH = new ProgressItem(context, 0.33f, 0.63f, 1.0f, 0.0f, ResourceIds.resourceIdLowerF2);
        progressItemI = new ProgressItem(context, 0.33f, 0.63f, 0.4f, 1.0f, ResourceIds.resourceIdLowerG2);
        // TimedItems A to D take their first id from ResourceIdTableOne and the integer 200. E to
        // R, from the next line on, take their first id from ResourceIds and the integer 100.
        timedItemA = new TimedItem(context, ResourceIdTableOne.resIdLowerE, 200, ResourceIds.resourceIdZ);
        timedItemB = new TimedItem(context, ResourceIdTableOne.resIdLowerF, 200, ResourceIds.resourceIdLowerJ0);
        timedItemC = new TimedItem(context, ResourceIdTableOne.resIdLowerG, 200, ResourceIds.resourceIdLowerK0);
        timedItemD = new TimedItem(context, ResourceIdTableOne.resIdLowerH, 200, ResourceIds.resourceIdLowerL0);
        timedItemE = new TimedItem(context, ResourceIds.resourceIdS2, 100, ResourceIds.resourceIdLowerM0);
        timedItemF = new TimedItem(context, ResourceIds.resourceIdT2, 100, ResourceIds.resourceIdLowerN0);
        timedItemG = new TimedItem(context, ResourceIds.resourceIdY2, 100, ResourceIds.resourceIdLowerO0);
        timedItemH = new TimedItem(context, ResourceIds.resourceIdZ2, 100, ResourceIds.resourceIdLowerP0);
        timedItemI = new TimedItem(context, ResourceIds.resourceIdLowerA3, 100, ResourceIds.resourceIdLowerQ0);
        timedItemJ = new TimedItem(context, ResourceIds.resourceIdLowerB3, 100, ResourceIds.resourceIdLowerA0);
        timedItemK = new TimedItem(context, ResourceIds.resourceIdLowerC3, 100, ResourceIds.resourceIdLowerB0);
        timedItemL = new TimedItem(context, ResourceIds.resourceIdLowerD3, 100, ResourceIds.resourceIdLowerC0);
        timedItemM = new TimedItem(context, ResourceIds.resourceIdLowerE3, 100, ResourceIds.resourceIdLowerD0);
        timedItemN = new TimedItem(context, ResourceIds.resourceIdLowerF3, 100, ResourceIds.resourceIdLowerE0);
        timedItemO = new TimedItem(context, ResourceIds.resourceIdU2, 100, ResourceIds.resourceIdLowerF0);
        timedItemP = new TimedItem(context, ResourceIds.resourceIdV2, 100, ResourceIds.resourceIdLowerG0);
        timedItemQ = new TimedItem(context, ResourceIds.resourceIdW2, 100, ResourceIds.resourceIdLowerH0);
        timedItemR = new TimedItem(context, ResourceIds.resourceIdX2, 100, ResourceIds.resourceIdLowerI0);
        seekItem = new SeekItem(context, ResourceIds.resourceIdH0);
        chartItem = new ChartItem(context, ResourceIds.resourceIdJ0);
        menuItem = new MenuItem(context, ResourceIds.resourceIdK0);
        textItem = new TextItem(context, ResourceIds.resourceIdL0);
        sliderItem = new SliderItem(context, ResourceIds.resourceIdM0);
        photoSelectController = new PhotoSelectController(context, ResourceIds.resourceIdN0);
        searchItem = new SearchItem(context, ResourceIds.resourceIdO0);
        imageItem = new ImageItem(context, ResourceIds.resourceIdP0);
        ratingItem = new RatingItem(context, ResourceIds.resourceIdQ0);
        shadowItem = new ShadowItem(context, ResourceIds.resourceIdI0);
        profileItem = new ProfileItem(context, ResourceIds.resourceIdLowerQ2);
        tooltipItem = new TooltipItem(context, ResourceIds.resourceIdLowerZ2);
        scrollItem = new ScrollItem(context, ResourceIds.resourceIdA2);
        headerItem = new HeaderItem(context, ResourceIds.resourceIdB2);
        footerItem = new FooterItem(context, ResourceIds.resourceIdC2);
        buttonItem = new ButtonItem(context, ResourceIds.resourceIdD2);
        iconItem = new IconItem(context, ResourceIds.resourceIdE2);
        labelItem = new LabelItem(context, ResourceIds.resourceIdF2);
        toastItem = new ToastItem(context, ResourceIds.resourceIdG2);
        // Both OpacityItems are built the same way except for the float argument, 0.85098f for A
        // and 0.1f for B, and their resource id.
        opacityItemA = new OpacityItem(context, 0.85098f, ResourceIds.resourceIdLowerR2);
        opacityItemB = new OpacityItem(context, 0.1f, ResourceIds.resourceIdLowerS2);
        navItem = new NavItem(context, ResourceIds.resourceIdLowerT2);
        tagItem = new TagItem(context, ResourceIds.resourceIdLowerU2);
        // The two MotionItems differ only by the float argument, 0.15f for A and 0.8f for B, and
        // by their resource id.
        motionItemA = new MotionItem(context, 0.15f, ResourceIds.resourceIdLowerV2);
        motionItemB = new MotionItem(context, 0.8f, ResourceIds.resourceIdLowerW2);
        avatarItem = new AvatarItem(context, ResourceIds.resourceIdLowerX2);
        drawerItem = new DrawerItem(context, ResourceIds.resourceIdLowerY2);
        arcItem = new ArcItem(context, ResourceIds.resourceIdP);
        curveItem = new CurveItem(context, ResourceIds.resourceIdQ);
        waveItem = new WaveItem(context, ResourceIds.resourceIdR);
        bounceItem = new BounceItem(context, ResourceIds.resourceIdS);
        fadeItem = new FadeItem(context, ResourceIds.resourceIdT);
        springItem = new SpringItem(context, ResourceIds.resourceIdU);
        zoomItem = new ZoomItem(context, ResourceIds.resourceIdV);
        slideItem = new SlideItem(context, ResourceIds.resourceIdW);
        twistItem = new TwistItem(context, ResourceIds.resourceIdX);
        timerItem = new TimerItem(context, ResourceIds.resourceIdLowerQ);
        sheetItem = new SheetItem(context, ResourceIds.resourceIdA);
        popupItem = new PopupItem(context, ResourceIds.resourceIdB);
        hintItem = new HintItem(context, ResourceIds.resourceIdC);
        tableItem = new TableItem(context, ResourceIds.resourceIdD);
        stepperItem = new StepperItem(context, ResourceIds.resourceIdE);
        radioItem = new RadioItem(context, ResourceIds.resourceIdF);
        segmentItem = new SegmentItem(context, ResourceIds.resourceIdG);
        rangeItem = new RangeItem(context, ResourceIds.resourceIdH);
        checkItem = new CheckItem(context, ResourceIds.resourceIdLowerR);
        swipeItem = new SwipeItem(context, ResourceIds.resourceIdLowerS);
        screenItem = new ScreenItem(context, ResourceIds.resourceIdLowerT);
        pagerItem = new PagerItem(context, ResourceIds.resourceIdLowerU);
        groupItem = new GroupItem(context, ResourceIds.resourceIdLowerV);
        treeItem = new TreeItem(context, ResourceIds.resourceIdLowerW);
        textFieldItem = new TextFieldItem(context, ResourceIds.resourceIdLowerX);
        pickerItem = new PickerItem(context, ResourceIds.resourceIdLowerY);
        // BlurItem is the only item here built without the Context; it receives just its resource
        // id.
        blurItem = new BlurItem(ResourceIds.resourceIdLowerZ);
        // The ColorItem constructor takes its arguments in a different order from the others here.
        // An id from ResourceIdTableOne comes first, then the Context, then the ResourceIds id.
        // Keep that order when adding entries.
        colorItemU0 = new ColorItem(ResourceIdTableOne.resIdD0, context, ResourceIds.resourceIdLowerV1);
        colorItemV0 = new ColorItem(ResourceIdTableOne.resIdJ0, context, ResourceIds.resourceIdB1);
        colorItemW0 = new ColorItem(ResourceIdTableOne.resIdK0, context, ResourceIds.resourceIdC1);
        colorItemX0 = new ColorItem(ResourceIdTableOne.resIdL0, context, ResourceIds.resourceIdD1);
        colorItemY0 = new ColorItem(ResourceIdTableOne.resIdM0, context, ResourceIds.resourceIdE1);
        colorItemZ0 = new ColorItem(ResourceIdTableOne.resIdN0, context, ResourceIds.resourceIdF1);
        colorItemA1 = new ColorItem(ResourceIdTableOne.resIdO0, context, ResourceIds.resourceIdG1);
        colorItemB1 = new ColorItem(ResourceIdTableOne.resIdP0, context, ResourceIds.resourceIdH1);
        colorItemC1 = new ColorItem(ResourceIdTableOne.resIdQ0, context, ResourceIds.resourceIdI1);
        colorItemD1 = new ColorItem(ResourceIdTableOne.resIdE0, context, ResourceIds.resourceIdLowerW1);
        colorItemE1 = new ColorItem(ResourceIdTableOne.resIdF0, context, ResourceIds.resourceIdLowerX1);
        colorItemF1 = new ColorItem(ResourceIdTableOne.resIdG0, context, ResourceIds.resourceIdLowerY1);
        colorItemG1 = new ColorItem(ResourceIdTableOne.resIdH0, context, ResourceIds.resourceIdLowerZ1);
        colorItemH1 = new ColorItem(ResourceIdTableOne.resIdI0, context, ResourceIds.resourceIdA1);
        colorItemI1 = new ColorItem(ResourceIdTableOne.resIdN, context, ResourceIds.resourceIdS0);
        colorItemJ1 = new ColorItem(ResourceIdTableOne.resIdV, context, ResourceIds.resourceIdLowerA1);
        colorItemK1 = new ColorItem(ResourceIdTableOne.resIdW, context, ResourceIds.resourceIdLowerB1);
        colorItemL1 = new ColorItem(ResourceIdTableOne.resIdX, context, ResourceIds.resourceIdLowerC1);
        colorItemM1 = new ColorItem(ResourceIdTableOne.resIdY, context, ResourceIds.resourceIdLowerD1);
        colorItemN1 = new ColorItem(ResourceIdTableOne.resIdZ, context, ResourceIds.resourceIdLowerE1);
        colorItemO1 = new ColorItem(ResourceIdTableOne.resIdLowerA0, context, ResourceIds.resourceIdLowerF1);
        colorItemP1 = new ColorItem(ResourceIdTableOne.resIdLowerB0, context, ResourceIds.resourceIdLowerG1);
        colorItemQ1 = new ColorItem(ResourceIdTableOne.resIdLowerC0, context, ResourceIds.resourceIdLowerH1);
        colorItemR1 = new ColorItem(ResourceIdTableOne.resIdO, context, ResourceIds.resourceIdT0);
        colorItemS1 = new ColorItem(ResourceIdTableOne.resIdP, context, ResourceIds.resourceIdU0);
        colorItemT1 = new ColorItem(ResourceIdTableOne.resIdQ, context, ResourceIds.resourceIdV0);
        colorItemU1 = new ColorItem(ResourceIdTableOne.resIdR, context, ResourceIds.resourceIdW0);
        colorItemV1 = new ColorItem(ResourceIdTableOne.resIdS, context, ResourceIds.resourceIdX0);
        colorItemW1 = new ColorItem(ResourceIdTableOne.resIdT, context, ResourceIds.resourceIdY0);
        colorItemX1 = new ColorItem(ResourceIdTableOne.resIdU, context, ResourceIds.resourceIdZ0);
        maskItem = new MaskItem(context, ResourceIds.resourceIdK1);
        toggleItem = new ToggleItem(context, ResourceIds.resourceIdU1);
        knobItem = new KnobItem(context, ResourceIds.resourceIdV1);
        transitionItem = new TransitionItem(context, ResourceIds.resourceIdW1);
        rippleItem = new RippleItem(context, ResourceIds.resourceIdX1);
        stepItem = new StepItem(context, ResourceIds.resourceIdY1);
        dotItem = new DotItem(context, ResourceIds.resourceIdZ1);
        heroItem = new HeroItem(context, ResourceIds.resourceIdLowerA2);
        skeletonItem = new SkeletonItem(context, ResourceIds.resourceIdLowerB2);
        marqueeItem = new MarqueeItem(context, ResourceIds.resourceIdL1);
        progressBarItem = new ProgressBarItem(context, ResourceIds.resourceIdM1);
        scrollBarItem = new ScrollBarItem(context, ResourceIds.resourceIdN1);
        numberItem = new NumberItem(context, ResourceIds.resourceIdO1);
        linkItem = new LinkItem(context, ResourceIds.resourceIdP1);
        calendarItem = new CalendarItem(context, ResourceIds.resourceIdQ1);
        emojiItem = new EmojiItem(context, ResourceIds.resourceIdR1);
        cursorItem = new CursorItem(context, ResourceIds.resourceIdS1);
        keyItem = new KeyItem(context, ResourceIds.resourceIdT1);
    }

    /**
     * Returns the eighteen category-one items in a fixed order. On the first call the list is
     * empty, so timerItem lands at index 0 and blurItem at index 17. Later calls return that same
     * list unchanged.
     */
    public List getCategoryOneItems() {
        // The emptiness test is the only guard. If a caller clears the returned list, the next
        // call refills it with the same eighteen items. If a caller adds something to it while it
        // is still empty, this fill never happens.
        if (categoryOneItems.isEmpty()) {
            categoryOneItems.add(timerItem);
            categoryOneItems.add(sheetItem);
            categoryOneItems.add(popupItem);
            categoryOneItems.add(hintItem);
            categoryOneItems.add(tableItem);
            categoryOneItems.add(stepperItem);
            categoryOneItems.add(radioItem);
            categoryOneItems.add(segmentItem);
            categoryOneItems.add(rangeItem);
            categoryOneItems.add(checkItem);
            categoryOneItems.add(swipeItem);
            categoryOneItems.add(screenItem);
            categoryOneItems.add(pagerItem);
            categoryOneItems.add(groupItem);
            categoryOneItems.add(treeItem);
            categoryOneItems.add(textFieldItem);
            categoryOneItems.add(pickerItem);
            categoryOneItems.add(blurItem);
        }
        // The field itself is returned, not a copy, so changes a caller makes to it persist across
        // calls.
        return categoryOneItems;
    }

    /**
     * Returns the nine effect items, arcItem first and twistItem last, in the same fill-once way
     * as the other getters.
     */
    public List getCategoryTwoItems() {
        if (categoryTwoItems.isEmpty()) {
            categoryTwoItems.add(arcItem);
            categoryTwoItems.add(curveItem);
            categoryTwoItems.add(waveItem);
            categoryTwoItems.add(bounceItem);
            categoryTwoItems.add(fadeItem);
            categoryTwoItems.add(springItem);
            categoryTwoItems.add(zoomItem);
            categoryTwoItems.add(slideItem);
            categoryTwoItems.add(twistItem);
        }
        return categoryTwoItems;
    }

    /**
     * Fills the list with TimedItems A through R, eighteen items against an initial capacity of
     * 17, so the backing array grows once during the first fill. Index 0 to 3 hold the items built
     * with 200, and index 4 to 17 hold those built with 100.
     */
    public List getAnimationItems() {
        if (animationItems.isEmpty()) {
            animationItems.add(timedItemA);
            animationItems.add(timedItemB);
            animationItems.add(timedItemC);
            animationItems.add(timedItemD);
            animationItems.add(timedItemE);
            animationItems.add(timedItemF);
            animationItems.add(timedItemG);
            animationItems.add(timedItemH);
            animationItems.add(timedItemI);
            animationItems.add(timedItemJ);
            animationItems.add(timedItemK);
            animationItems.add(timedItemL);
            animationItems.add(timedItemM);
            animationItems.add(timedItemN);
            animationItems.add(timedItemO);
            animationItems.add(timedItemP);
            animationItems.add(timedItemQ);
            animationItems.add(timedItemR);
        }
        return animationItems;
    }

    /**
     * Returns the fourteen builders and controllers, with bannerBuilder at index 0 and
     * switchController at index 13. The list was sized for 9, so it grows during the first fill.
     */
    public List getBaseItems() {
        if (baseItems.isEmpty()) {
            baseItems.add(bannerBuilder);
            baseItems.add(dialogBuilder);
            baseItems.add(tabController);
            baseItems.add(toolbarController);
            baseItems.add(listController);
            baseItems.add(frameController);
            baseItems.add(gridController);
            baseItems.add(panelController);
            baseItems.add(dividerController);
            baseItems.add(chipController);
            baseItems.add(badgeController);
            baseItems.add(cardController);
            baseItems.add(spinnerController);
            baseItems.add(switchController);
        }
        return baseItems;
    }

    /**
     * Returns the ten sensor items, seekItem through shadowItem. photoSelectController sits at
     * index 5 among the Item types.
     */
    public List getSensorItems() {
        if (sensorItems.isEmpty()) {
            sensorItems.add(seekItem);
            sensorItems.add(chartItem);
            sensorItems.add(menuItem);
            sensorItems.add(textItem);
            sensorItems.add(sliderItem);
            sensorItems.add(photoSelectController);
            sensorItems.add(searchItem);
            sensorItems.add(imageItem);
            sensorItems.add(ratingItem);
            sensorItems.add(shadowItem);
        }
        return sensorItems;
    }

    /**
     * Returns the sixteen ColorItems from I1 to X1, colorItemI1 at index 0 and colorItemX1 at
     * index 15. Their first constructor ids come from ResourceIdTableOne, from resIdN through
     * resIdU and resIdV through resIdLowerC0.
     */
    public List getIndicatorItems() {
        if (indicatorItems.isEmpty()) {
            indicatorItems.add(colorItemI1);
            indicatorItems.add(colorItemJ1);
            indicatorItems.add(colorItemK1);
            indicatorItems.add(colorItemL1);
            indicatorItems.add(colorItemM1);
            indicatorItems.add(colorItemN1);
            indicatorItems.add(colorItemO1);
            indicatorItems.add(colorItemP1);
            indicatorItems.add(colorItemQ1);
            indicatorItems.add(colorItemR1);
            indicatorItems.add(colorItemS1);
            indicatorItems.add(colorItemT1);
            indicatorItems.add(colorItemU1);
            indicatorItems.add(colorItemV1);
            indicatorItems.add(colorItemW1);
            indicatorItems.add(colorItemX1);
        }
        return indicatorItems;
    }

    /**
     * Returns the other fourteen ColorItems, U0 through H1, in declaration order. Together with
     * getIndicatorItems this covers all thirty ColorItems with none repeated.
     */
    public List getWidgetItems() {
        if (widgetItems.isEmpty()) {
            widgetItems.add(colorItemU0);
            widgetItems.add(colorItemV0);
            widgetItems.add(colorItemW0);
            widgetItems.add(colorItemX0);
            widgetItems.add(colorItemY0);
            widgetItems.add(colorItemZ0);
            widgetItems.add(colorItemA1);
            widgetItems.add(colorItemB1);
            widgetItems.add(colorItemC1);
            widgetItems.add(colorItemD1);
            widgetItems.add(colorItemE1);
            widgetItems.add(colorItemF1);
            widgetItems.add(colorItemG1);
            widgetItems.add(colorItemH1);
        }
        return widgetItems;
    }

    /**
     * Returns the eighteen overlay items, maskItem at index 0 to keyItem at index 17, filled only
     * when the list is empty.
     */
    public List getOverlayItems() {
        if (overlayItems.isEmpty()) {
            overlayItems.add(maskItem);
            overlayItems.add(toggleItem);
            overlayItems.add(knobItem);
            overlayItems.add(transitionItem);
            overlayItems.add(rippleItem);
            overlayItems.add(stepItem);
            overlayItems.add(dotItem);
            overlayItems.add(heroItem);
            overlayItems.add(skeletonItem);
            overlayItems.add(marqueeItem);
            overlayItems.add(progressBarItem);
            overlayItems.add(scrollBarItem);
            overlayItems.add(numberItem);
            overlayItems.add(linkItem);
            overlayItems.add(calendarItem);
            overlayItems.add(emojiItem);
            overlayItems.add(cursorItem);
            overlayItems.add(keyItem);
        }
        return overlayItems;
    }

    /**
     * Lazily creates a single AdjustItem, the one object this registry does not build in its
     * constructor. The first call finds null and constructs it. Every later call returns that same
     * instance until the field is reassigned.
     */
    public AdjustItem getLazyDefaults() {
        if (lazyDefaults == null) {
            lazyDefaults = new AdjustItem();
        }
        return lazyDefaults;
    }

    public List getExtraItems() {
        if (extraItems.isEmpty()) {
            extraItems.add(shapeItem);
            extraItems.add(strokeItemA);
            extraItems.add(strokeItemB);
            extraItems.add(progressItemA);
            extraItems.add(progressItemB);
            extraItems.add(progressItemC);
            extraItems.add(progressItemD);
            extraItems.add(progressItemE);
            extraItems.add(progressItemF);
            extraItems.add(progressItemG);
            extraItems.add(progressItemH);
            extraItems.add(progressItemI);
        }
        return extraItems;
    }

    /**
     * Returns the seventeen style items, profileItem first and drawerItem last. Each pair of
     * OpacityItems and MotionItems stays adjacent, with A before B.
     */
    public List getStyleItems() {
        if (styleItems.isEmpty()) {
            styleItems.add(profileItem);
            styleItems.add(tooltipItem);
            styleItems.add(scrollItem);
            styleItems.add(headerItem);
            styleItems.add(footerItem);
            styleItems.add(buttonItem);
            styleItems.add(iconItem);
            styleItems.add(labelItem);
            styleItems.add(toastItem);
            styleItems.add(opacityItemA);
            styleItems.add(opacityItemB);
            styleItems.add(navItem);
            styleItems.add(tagItem);
            styleItems.add(motionItemA);
            styleItems.add(motionItemB);
            styleItems.add(avatarItem);
            styleItems.add(drawerItem);
        }
        return styleItems;
    }
}
