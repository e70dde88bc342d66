/*
 * Draws a modal drawer sheet with a header icon and four destination items, each marked selected
 * when currentRoute equals that destination's path. A click runs the item's navigation callback
 * and then closeDrawer. The caller owns both the route and the drawer state, and this function
 * only renders them and forwards events.
 */
package com.rendavel.main.junior.navigation.navcontroll

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendavel.main.junior.R
import com.rendavel.main.junior.navigation.model.NavDestination

/**
 * If currentRoute matches none of the four paths, no item shows as selected. Labels and paths both
 * come from NavDestination entries.
 */
@Composable
fun TrainingDrawer(
    currentRoute:String,
    navigateToHome:()->Unit,
    navigateToAppointment:()->Unit,
    navigateToAfterClass:()->Unit,
    navigateToMy:()->Unit,
    closeDrawer:()->Unit,
    modifier:Modifier = Modifier,
){
    ModalDrawerSheet(modifier=modifier) {
        // The header is decorative: a null contentDescription keeps it out of accessibility
        // output, and the onSurface tint makes it follow the theme.
        Icon(painter = painterResource(id = R.drawable.drawer_icon), contentDescription = null, modifier = Modifier.padding(horizontal = 28.dp,vertical = 24.dp),tint = MaterialTheme.colorScheme.onSurface)
        // Keying remember on both callbacks reuses the combined click lambda until either one
        // changes, so recomposition does not hand the item a new onClick. Navigation runs before
        // the drawer closes.
        NavigationDrawerItem(label = { Text(NavDestination.TRAINING_HOME.title) }, selected = currentRoute == NavDestination.TRAINING_HOME.path, onClick =remember(navigateToHome,closeDrawer) {
            {navigateToHome();closeDrawer()}
        } , modifier = Modifier.padding(
            NavigationDrawerItemDefaults.ItemPadding), icon = { Icon(Icons.Filled.Home
            , contentDescription = null) })
        // Follows the same pattern as the home item, keyed on the appointment callback and
        // closeDrawer.
        NavigationDrawerItem(label = { Text(NavDestination.TRAINING_APPOINTMENT.title) }, selected = currentRoute == NavDestination.TRAINING_APPOINTMENT.path, onClick =  remember(navigateToAppointment,closeDrawer) {
            { navigateToAppointment();closeDrawer() }
        }, modifier = Modifier.padding(
            NavigationDrawerItemDefaults.ItemPadding), icon = { Icon(Icons.Filled.DateRange
            , contentDescription = null) })
        NavigationDrawerItem(label = { Text(NavDestination.TRAINING_AFTER_CLASS.title) }, selected = currentRoute ==NavDestination.TRAINING_AFTER_CLASS.path, onClick =  remember(navigateToAfterClass,closeDrawer) {
            { navigateToAfterClass();closeDrawer() }
        }, modifier = Modifier.padding(
            NavigationDrawerItemDefaults.ItemPadding), icon = { Icon(Icons.Filled.Done, contentDescription = null) })
        // The last item uses the same selection and click pattern with its own callback and icon.
        NavigationDrawerItem(label = { Text(NavDestination.TRAINING_MY.title) }, selected = currentRoute == NavDestination.TRAINING_MY.path, onClick =  remember(navigateToMy,closeDrawer) {
            {navigateToMy();closeDrawer()}
        }, modifier = Modifier.padding(
            NavigationDrawerItemDefaults.ItemPadding), icon = { Icon(Icons.Filled.Face, contentDescription = null) })
    }
}
